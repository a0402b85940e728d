/*
 * Tests the group notification screen. A group's select-all row picks its patients, and the typed
 * message is then sent as one stored notice per patient. The back button asks before it leaves.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupNotificationActivityTest extends AppTest {

    @Test
    public void noticeGoesToPickedPatients() {
        signIn();
        GroupNotificationActivity a = start(GroupNotificationActivity.class);
        LinearLayout groups = a.findViewById(R.id.group_list);
        // Both groups must be listed before a select-all row can be clicked.
        waitUntil(() -> groups.getChildCount() == 2);
        // 默认分组 › 全选 (陈晓, 刘洋)
        ((LinearLayout) groups.getChildAt(0).findViewById(R.id.patientList)).getChildAt(0).performClick();
        ((EditText) a.findViewById(R.id.messageText)).setText("下周一停诊");
        a.findViewById(R.id.sendBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("群发通知成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> notices = Store.get().where("patientNotices", "content_Txt", "下周一停诊");
        assertEquals(2, notices.size());
        assertEquals("p1", notices.get(0).get("patId").getAsString());
        // One notice is stored for each picked patient, in the order p1 then p2.
        assertEquals("p2", notices.get(1).get("patId").getAsString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // No sign-in is needed, because the exit dialog does not depend on any loaded data.
        GroupNotificationActivity a = start(GroupNotificationActivity.class);
        a.findViewById(R.id.back_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通知尚未发送，是否退出?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(a.isFinishing());
    }
}
