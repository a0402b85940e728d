/*
 * Tests the follow-up screen, which lists patient groups with a select-all row at the top of each
 * member list. Text comes back from the text input screen and is sent to every ticked patient. The
 * tests check the ticks made by select-all, the ids and text that reach the Store, a send to a
 * server that cannot be reached, and the order of checks before a send.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Follower;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpActivityTest extends AppTest {

    private static FollowUpActivity open() {
        signIn();
        FollowUpActivity a = start(FollowUpActivity.class);
        LinearLayout groups = a.findViewById(R.id.group_list);
        // Both groups must be shown before any row is clicked, since patientRow indexes into them.
        waitUntil(() -> groups.getChildCount() == 2);
        return a;
    }

    /** Row j of group i; row 0 of each group is 全选. */
    private static View patientRow(FollowUpActivity a, int group, int row) {
        LinearLayout groups = a.findViewById(R.id.group_list);
        return ((LinearLayout) groups.getChildAt(group).findViewById(R.id.patientList)).getChildAt(row);
    }

    private static boolean checked(View row) {
        // A row's ticked state is read from its CheckBox, and this holds for the select-all row
        // too.
        return ((CheckBox) row.findViewById(R.id.patient_check)).isChecked();
    }

    private static void enterText(FollowUpActivity a, String text) {
        a.findViewById(R.id.textBtn).performClick();
        Intent toText = started(a);
        assertEquals(FollowUpInputTextActivity.class.getName(), toText.getComponent().getClassName());
        // The text screen is not really run. Its result is handed back with the
        // FOLLOW_UP_INPUT_TEXT code and a TEXT extra, and the follow-up screen then shows it in
        // textText.
        shadowOf(a).receiveResult(toText, FollowUpInputTextActivity.FOLLOW_UP_INPUT_TEXT, new Intent().putExtra("TEXT", text));
    }

    @Test
    public void followUpGoesToEachPickedPatient() throws Exception {
        FollowUpActivity a = open();
        LinearLayout groups = a.findViewById(R.id.group_list);
        assertEquals("慢病随访", ((TextView) groups.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        assertEquals("2", ((TextView) groups.getChildAt(1).findViewById(R.id.group_number)).getText().toString());
        // 全选 of 慢病随访 (陈晓, 赵敏) also ticks 陈晓 in 默认分组, not 默认分组's 全选
        patientRow(a, 1, 0).performClick();
        // Select-all in the second group ticks its second member. It also ticks the first group's
        // child 1, because that is the same patient. The first group's own select-all stays clear,
        // because its other member is not picked.
        assertTrue(checked(patientRow(a, 1, 2)));
        assertTrue(checked(patientRow(a, 0, 1)));
        assertFalse(checked(patientRow(a, 0, 0)));
        enterText(a, "请按时服药");
        assertEquals("请按时服药", ((TextView) a.findViewById(R.id.textText)).getText().toString());

        List<JsonObject> sent = bodiesTo("/api/clinic/post/followup/group.json");
        a.findViewById(R.id.sendBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("患者随访发送成功", ShadowToast.getTextOfLatestToast());
        // the select-all rows are not sent as patient ids
        assertEquals("[\"p1\",\"p3\"]", sent.get(0).getAsJsonObject("req").get("userIds").toString());
        assertEquals(1, Store.get().where("followUpPosts", "patId", "p1").size());
        // Each patient gets its own stored post carrying the sent text.
        assertEquals("请按时服药", Store.get().where("followUpPosts", "patId", "p3").get(0).get("text").getAsString());
    }

    @Test
    public void sendThatCannotReachTheServerIsReported() {
        FollowUpActivity a = open();
        patientRow(a, 0, 1).performClick();
        enterText(a, "复诊提醒");
        // The server address is a static field shared by the whole app, so it is saved to be
        // restored in finally. Otherwise every later test would keep the unreachable address.
        String server = GlobalApp.server;
        // nothing listens on port 1: the send fails as with the network down
        GlobalApp.server = "http://api.clinic.example:1";
        try {
            a.findViewById(R.id.sendBtn).performClick();
            waitUntil(() -> "随访发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            GlobalApp.server = server;
        }
        assertFalse(a.isFinishing());
        // A failed send leaves the screen open and stores no posts.
        assertEquals(0, Store.get().coll("followUpPosts").size());
    }

    @Test
    public void sendChecksPatientsAndContentFirst() {
        FollowUpActivity a = open();
        // With no patient ticked, the patient check is reported first, before any content check.
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("请至少选择一名随访患者", ShadowToast.getTextOfLatestToast());

        patientRow(a, 0, 1).performClick();
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("请至少选择一项随访内容", ShadowToast.getTextOfLatestToast());

        // new char[101] holds 101 NUL chars, and replace turns them into 101 copies of one
        // character. That is one over the 100-character limit.
        enterText(a, new String(new char[101]).replace('\0', '字'));
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("随访文字不可超过100字", ShadowToast.getTextOfLatestToast());

        enterText(a, "复诊提醒");
        // The 100 followers are added straight to the screen's patients list, which gives 101 with
        // the one already ticked and crosses the 100-patient limit.
        for (int i = 0; i < 100; i++) {
            Follower f = new Follower();
            f.setId("x" + i);
            a.patients.add(f);
        }
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("随访患者人数不可大于100人", ShadowToast.getTextOfLatestToast());

        // After every refusal, the screen is still open and no post was stored.
        settle(300);
        assertFalse(a.isFinishing());
        assertEquals(0, Store.get().coll("followUpPosts").size());
    }
}
