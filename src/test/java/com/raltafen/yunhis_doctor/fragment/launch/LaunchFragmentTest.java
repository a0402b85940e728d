/*
 * Builds a LaunchFragmentAdapter over LaunchActivity's fragment manager with three pages and
 * checks only the third page. It adds that page to the content view so its view exists. Its image
 * must come from launch_3. A tap on it must store FIRST_LAUNCH_FALSE under FIRST_LAUNCH and start
 * LoginLaunchActivity.
 */
package com.raltafen.yunhis_doctor.fragment.launch;

import android.widget.ImageView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.LaunchActivity;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;
import com.raltafen.yunhis_doctor.adapter.LaunchFragmentAdapter;
import com.raltafen.yunhis_doctor.app.GlobalApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide pages, which the splash no longer uses: the third one goes on to login. */
public class LaunchFragmentTest extends AppTest {

    @Test
    public void threeGuidePagesAndTheLastTapGoesToLogin() {
        grantAll();
        LaunchActivity a = start(LaunchActivity.class);
        LaunchFragmentAdapter pages = new LaunchFragmentAdapter(a.getSupportFragmentManager(), 3);
        assertEquals(3, pages.getCount());
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages.getItem(2)).commitNow();
        // getItem(2) is called again here and must give back the fragment added above, since a
        // fresh fragment would have no view.
        ImageView last = pages.getItem(2).getView().findViewById(R.id.mImageView);
        assertEquals(R.drawable.launch_3, shadowOf(last.getDrawable()).getCreatedFromResId());
        last.performClick();
        // The settle lets the click's work finish before the stored flag and the started activity
        // are read.
        settle(50);
        assertEquals(LaunchActivity.FIRST_LAUNCH_FALSE, GlobalApp.getSP("FIRST_LAUNCH"));
        assertEquals(LoginLaunchActivity.class.getName(), started(a).getComponent().getClassName());
    }
}
