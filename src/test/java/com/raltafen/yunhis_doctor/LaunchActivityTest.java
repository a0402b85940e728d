/*
 * Checks the first launch: with every permission granted and no first-launch flag stored, the
 * guide banner shows and tapping skip starts the login screen.
 */
package com.raltafen.yunhis_doctor;

import android.content.Intent;
import android.view.View;

import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LaunchActivityTest extends AppTest {

    @Test
    public void firstStartShowsGuideAndSkipOpensLogin() {
        grantAll();
        LaunchActivity a = start(LaunchActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner).getVisibility());
        a.findViewById(R.id.tv_guide_skip).performClick();
        // Idling the main looper lets any work the skip tap posted run before the started intent
        // is read.
        settle(100);
        Intent next = started(a);
        assertNotNull(next);
        assertEquals(LoginLaunchActivity.class.getName(), next.getComponent().getClassName());
    }
}
