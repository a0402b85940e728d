/*
 * Tests the group edit screen, which a group row's edit button opens with that group. The tests
 * rename the group and remove members, and a refused save must not carry its member list into the
 * next save. They also delete the group after confirming. The default group cannot be deleted or
 * renamed, and no other group may take its name. Leaving asks first. Every path is checked against
 * the groups held in the Store, keyed by group_Id.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllPatientEditGroupActivityTest extends AppTest {

    /** The edit screen as a group row's 编辑 opens it (row 0 默认分组, row 1 慢病随访). */
    private static AllPatientEditGroupActivity edit(int row) {
        signIn();
        AllPatientActivity groups = start(AllPatientActivity.class);
        ListView list = groups.findViewById(R.id.groupList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 1 is the second group, which the Store holds as g-2, and row 0 is the default group,
        // g-1. The edit button starts the screen with an intent, and that same intent is used to
        // start it here.
        list.getAdapter().getView(row, null, list).findViewById(R.id.group_edit).performClick();
        Intent intent = started(groups);
        return start(AllPatientEditGroupActivity.class, intent);
    }

    /**
     * Gives null once the group has been removed, which the delete test relies on.
     */
    private static JsonObject group(String id) {
        return Store.get().find("patientGroups", "group_Id", id);
    }

    @Test
    public void renameAndRemoveMemberIsSaved() {
        AllPatientEditGroupActivity a = edit(1);
        EditText name = a.findViewById(R.id.group_name);
        assertEquals("慢病随访", name.getText().toString());
        // a save the server refuses first: its members must not stay in the next one
        name.setText("");
        a.findViewById(R.id.saveBtn).performClick();
        // The refusal comes back from the server, so the test waits for its toast instead of
        // reading it at once.
        waitUntil(() -> "请输入分组名称".equals(ShadowToast.getTextOfLatestToast()));
        ListView members = a.findViewById(R.id.slideListView);
        // Member 0 is removed with a confirmed swipe-out. The member left behind is p3, which the
        // stored memberIds shows after the second save.
        members.getAdapter().getView(0, null, members).findViewById(R.id.txtv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        name.setText("慢病管理");

        a.findViewById(R.id.saveBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("编辑分组成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AllPatientEditGroupActivity.ALL_PATIENT_EDIT_GROUP_ACTIVITY, shadowOf(a).getResultCode());
        assertEquals("慢病管理", group("g-2").get("group_Name").getAsString());
        // Only p3 is stored. If the refused save's members were kept and resent, the deleted
        // member would still be in this list.
        assertEquals("[\"p3\"]", group("g-2").get("memberIds").toString());
    }

    @Test
    public void confirmedDeleteRemovesGroup() {
        AllPatientEditGroupActivity a = edit(1);
        a.findViewById(R.id.deleteBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除该分组吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        assertEquals("删除分组成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AllPatientEditGroupActivity.ALL_PATIENT_EDIT_GROUP_ACTIVITY, shadowOf(a).getResultCode());
        // After the confirmed delete the group is gone from the Store, and the screen finishes
        // with the edit result code so that the list can reload.
        assertNull(group("g-2"));
    }

    @Test
    public void defaultGroupCannotBeDeletedOrTakenAsName() {
        AllPatientEditGroupActivity a = edit(0);
        // The default group's name field is disabled, so the name cannot be changed.
        assertFalse(a.findViewById(R.id.group_name).isEnabled());
        a.findViewById(R.id.deleteBtn).performClick();
        assertEquals("不能删除默认分组", ShadowToast.getTextOfLatestToast());
        // No dialog is built for the default group; the refusal is only a toast, and g-1 stays
        // stored.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(group("g-1"));

        AllPatientEditGroupActivity b = edit(1);
        ((EditText) b.findViewById(R.id.group_name)).setText("默认分组");
        b.findViewById(R.id.saveBtn).performClick();
        assertEquals("分组名不符合规范", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertFalse(b.isFinishing());
        // After a settle the screen is still open and g-2 keeps its old name, so the refused
        // rename was never sent.
        assertEquals("慢病随访", group("g-2").get("group_Name").getAsString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        AllPatientEditGroupActivity a = edit(1);
        a.findViewById(R.id.back_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("信息尚未保存，确认退出？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(a.isFinishing());
    }
}
