package com.raltafen.yunhis_doctor;

import android.content.Intent;
import android.view.View;

import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LaunchActivityTest extends AppTest {

    @Test
    public void firstStartShowsGuideAndSkipOpensLogin() {
        grantAll();
        LaunchActivity a = start(LaunchActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner).getVisibility());
        a.findViewById(R.id.tv_guide_skip).performClick();
        settle(100);
        Intent next = started(a);
        assertNotNull(next);
        assertEquals(LoginLaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedCredentialsLogInByThemselves() {
        grantAll();
        GlobalApp.setSP("FIRST_LAUNCH", LaunchActivity.FIRST_LAUNCH_FALSE);
        GlobalApp.setSP("doctor.LOGIN_NAME", TEL);
        GlobalApp.setSP("doctor.PASSWORD", PASSWORD);
        LaunchActivity a = start(LaunchActivity.class);
        waitUntil(() -> a.isFinishing());
        assertEquals(IndexAct.class.getName(), started(a).getComponent().getClassName());
        assertEquals("d1", GlobalApp.getUserId_2());
        assertTrue(GlobalApp.getUser_2().getName().length() > 0);
    }
}
