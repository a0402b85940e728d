/*
 * Tests the patient picker that the group screens open with the group's current members in the
 * PATIENT_LIST extra. After sign-in the picker lists three followed patients. Tapping a patient
 * who is not yet a member finishes the picker with that Follower in PATIENT_ITEM. Tapping one who
 * is already a member only shows a toast and leaves the picker open.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Follower;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllPatientAddPatientActivityTest extends AppTest {

    /** The picker as the group screens open it, with the group's current members. */
    private static AllPatientAddPatientActivity open(String... memberIds) {
        ArrayList<Follower> members = new ArrayList<>();
        for (String id : memberIds) {
            // Only the id is set on each member. That is enough for the picker to recognise a
            // patient already in the group, as the refusal test shows.
            Follower f = new Follower();
            f.setId(id);
            members.add(f);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllPatientAddPatientActivity.class);
        intent.putExtra(AllPatientAddGroupActivity.PATIENT_LIST, members);
        AllPatientAddPatientActivity a = start(AllPatientAddPatientActivity.class, intent);
        ListView list = a.findViewById(R.id.patientList);
        // The followed patients load asynchronously, so callers get the picker only after its
        // adapter lists all three.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        return a;
    }

    @Test
    public void pickedPatientIsHandedBack() {
        signIn();
        // Opening with no members means any row may be picked.
        AllPatientAddPatientActivity a = open();
        ListView list = a.findViewById(R.id.patientList);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("赵敏", ((TextView) row.findViewById(R.id.patient_name)).getText().toString());
        row.performClick();
        // A successful pick closes the picker right away, and the group screen receives the result
        // code and PATIENT_ITEM extra.
        assertTrue(a.isFinishing());
        assertEquals(AllPatientAddPatientActivity.ALL_PATIENT_ADD_PATIENT_ACTIVITY, shadowOf(a).getResultCode());
        Follower f = (Follower) shadowOf(a).getResultIntent().getSerializableExtra(AllPatientAddPatientActivity.PATIENT_ITEM);
        assertEquals("p3", f.getId());
    }

    @Test
    public void patientAlreadyInGroupIsRefused() {
        signIn();
        // Row 2 is the patient with id p3, which is listed here as a member, so the tap is
        // refused.
        AllPatientAddPatientActivity a = open("p1", "p3");
        ListView list = a.findViewById(R.id.patientList);
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("已添加该患者", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
