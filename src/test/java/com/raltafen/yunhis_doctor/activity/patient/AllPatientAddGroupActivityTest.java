/*
 * Covers the screen that creates a patient group, reached from the group list's add button. A name
 * is typed, and members are taken one at a time from the patient picker. A member can be swiped
 * out with a confirmed dialog, and saving stores the group with its remaining member ids. Each
 * picker result and the final result are handed back by hand through receiveResult, because
 * activities here are not really stacked. The other tests cover the name checks and the exit
 * dialog.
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

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllPatientAddGroupActivityTest extends AppTest {

    /** Picks the followed patient of the given row through the picker the add button opens. */
    private static void pick(AllPatientAddGroupActivity a, int row) {
        a.findViewById(R.id.addPatientBtn).performClick();
        Intent toPicker = started(a);
        AllPatientAddPatientActivity picker = start(AllPatientAddPatientActivity.class, toPicker);
        ListView list = picker.findViewById(R.id.patientList);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(row, null, list).performClick();
        // Robolectric does not pass a result between activities by itself. The picker's result
        // code and intent are therefore delivered to the add screen's onActivityResult, and only
        // after that does the member appear in the slide list.
        shadowOf(a).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Matches stored patient groups by their exact group_Name, so a test can see whether a save
     * reached the Store.
     */
    private static List<JsonObject> groupsNamed(String name) {
        return Store.get().where("patientGroups", "group_Name", name);
    }

    @Test
    public void savedGroupHasItsMembersAndListReloads() {
        signIn();
        AllPatientActivity groups = start(AllPatientActivity.class);
        ListView groupList = groups.findViewById(R.id.groupList);
        // The list is loaded before the add screen is opened so that the later reload can be seen
        // as a change from two groups to three.
        waitUntil(() -> groupList.getAdapter().getCount() == 2);
        groups.findViewById(R.id.addGroupBtn).performClick();
        Intent toAdd = started(groups);

        AllPatientAddGroupActivity a = start(AllPatientAddGroupActivity.class, toAdd);
        ((EditText) a.findViewById(R.id.groupName)).setText("术后随访");
        // Picker row 1 and then row 2 are added. Row 2 is the patient with id p3, so after the
        // second member is deleted only row 1's patient should remain.
        pick(a, 1);
        pick(a, 2);
        ListView members = a.findViewById(R.id.slideListView);
        assertEquals(2, members.getAdapter().getCount());
        // swipe-out delete of the second member, confirmed
        members.getAdapter().getView(1, null, members).findViewById(R.id.txtv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click is handled through the main looper, so it is drained before the toast
        // and the shrunken count are checked.
        settle(0);
        assertEquals("赵敏被删除了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, members.getAdapter().getCount());

        a.findViewById(R.id.saveBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals(AllPatientAddGroupActivity.ALL_PATIENT_ADD_GROUP_ACTIVITY, shadowOf(a).getResultCode());
        JsonObject g = groupsNamed("术后随访").get(0);
        // Two picks minus one confirmed delete leaves one id. The stored memberIds is ["p2"],
        // which also shows that picker row 1 is p2.
        assertEquals("[\"p2\"]", g.get("memberIds").toString());

        // A null data intent is enough here: the list reloads on the result code alone and then
        // shows the new group as a third row.
        shadowOf(groups).receiveResult(toAdd, shadowOf(a).getResultCode(), null);
        waitUntil(() -> groupList.getAdapter().getCount() == 3);
    }

    @Test
    public void emptyOrDefaultNameIsRefused() {
        signIn();
        AllPatientAddGroupActivity a = start(AllPatientAddGroupActivity.class);
        EditText name = a.findViewById(R.id.groupName);
        // With the name left empty, the save is refused by a toast before any request is made.
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals("分组名不能为空", ShadowToast.getTextOfLatestToast());
        // The default group's name is refused as well, so a second group can never take it.
        name.setText("默认分组");
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals("分组名不符合规范", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertFalse(a.isFinishing());
        // Settling first lets any late request land. The Store still has one group with the
        // default name and two groups in all, so neither refused save wrote anything.
        assertEquals(1, groupsNamed("默认分组").size());
        assertEquals(2, Store.get().coll("patientGroups").size());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // No sign-in is needed here, because the exit dialog is shown without any server call.
        AllPatientAddGroupActivity a = start(AllPatientAddGroupActivity.class);
        a.findViewById(R.id.back_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分组信息尚未保存，是否退出?", shadowOf(dialog).getMessage().toString());
        assertFalse(a.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(a.isFinishing());
    }
}
