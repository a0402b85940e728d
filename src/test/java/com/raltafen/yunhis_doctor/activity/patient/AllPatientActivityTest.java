/*
 * Drives the patient-group list screen after sign-in and checks what it builds from the server's
 * groups. Each group row shows a name and a member count. Its member list starts hidden, and taps
 * on the group header open and close it. Tapping a member starts the chat screen with that
 * member's clinic. Both tests read rows by asking the adapter directly for a position's view.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.bo.Clinic;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AllPatientActivityTest extends AppTest {

    /**
     * Passing null as the view to reuse makes the adapter build the row for position i, so its
     * text can be read and its children clicked without a layout pass.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void groupsShowCountsAndMembersExpand() {
        signIn();
        AllPatientActivity a = start(AllPatientActivity.class);
        ListView list = a.findViewById(R.id.groupList);
        // The groups load asynchronously, so rows are read only after the adapter reports both
        // groups; before that the count would not be two.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        View first = row(list, 0);
        assertEquals("默认分组", text(first, R.id.group_name));
        assertEquals("2", text(first, R.id.group_number));
        View second = row(list, 1);
        assertEquals("慢病随访", text(second, R.id.group_name));
        LinearLayout members = second.findViewById(R.id.patientList);
        // Child 1 of the member list is read while the list is still GONE, so the member rows
        // exist before the group is expanded; visibility alone hides them.
        assertEquals(View.GONE, members.getVisibility());
        assertEquals("赵敏", text(members.getChildAt(1), R.id.patient_name));
        assertEquals("糖尿病", text(members.getChildAt(1), R.id.patient_remark));

        // One click on the header shows the members together with the up arrow. A second click on
        // the same header hides them again, so the header toggles rather than only opening.
        second.findViewById(R.id.group_info).performClick();
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.arrow_up).getVisibility());
        second.findViewById(R.id.group_info).performClick();
        assertEquals(View.GONE, members.getVisibility());
    }

    @Test
    public void memberOpensChatWithItsClinic() {
        signIn();
        AllPatientActivity a = start(AllPatientActivity.class);
        ListView list = a.findViewById(R.id.groupList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        LinearLayout members = row(list, 1).findViewById(R.id.patientList);
        members.getChildAt(1).performClick();

        // A one-element array lets the lambda keep the intent it found, because a lambda may only
        // capture effectively final locals.
        Intent[] next = {null};
        waitUntil(() -> (next[0] = started(a)) != null);
        assertEquals(ChatAct.class.getName(), next[0].getComponent().getClassName());
        Clinic clinic = (Clinic) next[0].getSerializableExtra("clinic");
        // Child 1 of the second group is the member whose clinic carries user id p3, so the chat
        // opens for the member that was tapped.
        assertEquals("p3", clinic.getUser_Id());
    }
}
