/*
 * Starts AboutUsActivity with a badge count of 7 stored under msgRedNum, then checks the app's
 * lifecycle handling around it. After setup, the count is 0, mainShow is true, and the last
 * broadcast is a BADGE_COUNT_UPDATE carrying badge_count 0. After pause and stop, with no other
 * screen started, mainShow is false.
 */
package com.raltafen.yunhis_doctor.mange;

import android.app.Application;
import android.content.Intent;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.activity.me.AboutUsActivity;
import com.raltafen.yunhis_doctor.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher badge: cleared when any screen starts; the app counts as hidden once none is started. */
public class ActivityLifecycleListenerTest extends AppTest {

    @Test
    public void everyStartClearsTheBadgeAndTheLastStopMarksTheAppHidden() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.put(app, "msgRedNum", 7);
        ActivityController<AboutUsActivity> screen = Robolectric.buildActivity(AboutUsActivity.class).setup();
        // The defaults -1 and false differ from the expected values, so neither check can pass
        // through a default.
        assertEquals(0, SpUtils.get(app, "msgRedNum", -1));
        assertEquals(true, SpUtils.get(app, "mainShow", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, since others may be sent earlier during startup.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));

        // The activity is stopped but not destroyed, so the hidden mark follows the stop itself.
        screen.pause().stop();
        assertEquals(false, SpUtils.get(app, "mainShow", true));
    }
}
