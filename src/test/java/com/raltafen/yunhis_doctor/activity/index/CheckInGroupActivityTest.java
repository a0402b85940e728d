/*
 * Tests the group picker the detail screen opens and the list it returns. Two tests start the
 * picker from the intent the detail screen produced, so the detail screen's current group comes in
 * preselected. After confirming, the picker's result intent is passed back into the detail screen
 * with receiveResult. The joined group names then show in groupText. A third test starts the
 * picker with an empty list and checks that returning from the add-group screen reloads the
 * groups.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.patient.AllPatientAddGroupActivity;
import com.raltafen.yunhis_doctor.bo.Group;

import org.junit.Test;

import java.util.ArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckInGroupActivityTest extends AppTest {

    /**
     * Builds a fresh row with a null convertView, so what it shows comes from the adapter's data
     * rather than a recycled view. Because each call returns a new view, a tap on one row view
     * only counts if the adapter keeps the selection in its data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void pickedGroupsGoBackToTheApplication() {
        signIn();
        CheckInDetailActivity detail = CheckInDetailActivityTest.openFirst();
        // The button starts the picker; started(detail) yields that intent, and the same intent is
        // later handed to receiveResult so the detail screen treats the result as its own request.
        detail.findViewById(R.id.checkInGroupBtn).performClick();
        Intent toPicker = started(detail);

        CheckInGroupActivity a = start(CheckInGroupActivity.class, toPicker);
        ListView list = a.findViewById(R.id.groupList);
        // Two groups load: the preselected 默认分组 and 慢病随访.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 is checked because the detail screen sent its current group along in the intent.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.group_check)).isChecked());
        View second = row(list, 1);
        assertEquals("慢病随访", ((TextView) second.findViewById(R.id.group_name)).getText().toString());
        second.performClick();
        assertTrue(((CheckBox) second.findViewById(R.id.group_check)).isChecked());

        a.findViewById(R.id.confirmBtn).performClick();
        assertTrue(a.isFinishing());
        // The picker answers with its own constant as result code and puts the chosen groups under
        // GROUP_LIST.
        assertEquals(CheckInGroupActivity.CHECK_IN_GROUP_ACTIVITY, shadowOf(a).getResultCode());
        ArrayList<Group> groups = (ArrayList<Group>) shadowOf(a).getResultIntent().getSerializableExtra(CheckInGroupActivity.GROUP_LIST);
        // One preselected group plus one tapped gives two.
        assertEquals(2, groups.size());

        shadowOf(detail).receiveResult(toPicker, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The detail screen joins the returned names with a full-width comma, in list order: 默认分组
        // then 慢病随访.
        assertEquals("默认分组，慢病随访", ((TextView) detail.findViewById(R.id.groupText)).getText().toString());
    }

    @Test
    public void newGroupFromPickerReloadsList() {
        signIn();
        // An empty GROUP_LIST means nothing is preselected. setClass gives the intent a component,
        // as a started intent would have.
        Intent intent = new Intent().putExtra(CheckInGroupActivity.GROUP_LIST, new ArrayList<Group>());
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CheckInGroupActivity.class);
        CheckInGroupActivity a = start(CheckInGroupActivity.class, intent);
        ListView list = a.findViewById(R.id.groupList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The add button starts AllPatientAddGroupActivity rather than creating a group in place.
        a.findViewById(R.id.addBtn).performClick();
        Intent toAdd = started(a);
        assertEquals(AllPatientAddGroupActivity.class.getName(), toAdd.getComponent().getClassName());

        // A third group, created by d1, is put straight into the store so the reload has something
        // new to find.
        JsonObject g = new JsonObject();
        g.addProperty("group_Id", "g-9");
        g.addProperty("group_Type", 1);
        g.addProperty("group_Name", "术后随访");
        g.addProperty("create_Id", "d1");
        g.add("memberIds", new JsonArray());
        Store.get().add("patientGroups", g);
        // Delivering the add screen's result code with null data is enough to make the picker
        // fetch the groups again: the count goes from two to three.
        shadowOf(a).receiveResult(toAdd, AllPatientAddGroupActivity.ALL_PATIENT_ADD_GROUP_ACTIVITY, null);
        waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    // the preselected group came from the detail screen's own request: a tap takes it out
    @Test
    public void deselectedPreselectedGroupIsNotReturned() {
        signIn();
        CheckInDetailActivity detail = CheckInDetailActivityTest.openFirst();
        detail.findViewById(R.id.checkInGroupBtn).performClick();
        Intent toPicker = started(detail);
        CheckInGroupActivity a = start(CheckInGroupActivity.class, toPicker);
        ListView list = a.findViewById(R.id.groupList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Tapping row 0 unchecks the preselected group, and row 1 checks 慢病随访, so only one group
        // remains selected.
        row(list, 0).performClick();
        row(list, 1).performClick();
        a.findViewById(R.id.confirmBtn).performClick();
        shadowOf(detail).receiveResult(toPicker, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The deselected 默认分组 is gone from the detail screen's text, not merely left alongside the
        // new group.
        assertEquals("慢病随访", ((TextView) detail.findViewById(R.id.groupText)).getText().toString());
    }
}
