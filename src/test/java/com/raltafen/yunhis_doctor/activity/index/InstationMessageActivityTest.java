/*
 * Tests the site message entry on IndexAct's home page. Tapping the icon marks the platform
 * notices read for d1 and starts InstationMessageActivity. That screen lists the notices with
 * their content and time.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

public class InstationMessageActivityTest extends AppTest {

    @Test
    public void homeIconClearsTheDotThenListsPlatformNotices() {
        grantAll();
        signIn();
        IndexAct index = start(IndexAct.class);
        // Lets the home page finish its start-up work before the icon is tapped.
        settle(200);
        index.findViewById(R.id.icon_instation_message).performClick();
        Intent[] next = new Intent[1];
        // The tap may start more than one intent, so every pending started intent is drained and
        // the one for InstationMessageActivity is kept.
        waitUntil(() -> {
            Intent i;
            while ((i = started(index)) != null) {
                if (InstationMessageActivity.class.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        // Two read records for d1 mean both notices were marked read by the tap.
        assertEquals(2, Store.get().where("noticeReads", "docId", "d1").size());

        InstationMessageActivity a = start(InstationMessageActivity.class, next[0]);
        ListView list = a.findViewById(R.id.message_list);
        // The list fills asynchronously; two notices are expected.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("开具处方时请完整填写诊断及用法用量。", text(first, R.id.message_content));
        assertEquals("2024-05-08 09:00:00", text(first, R.id.message_time));
    }
}
