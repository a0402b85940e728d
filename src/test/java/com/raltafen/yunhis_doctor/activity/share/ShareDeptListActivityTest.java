/*
 * Drives the two share pickers through their UI. The dept picker groups depts under organs, and
 * each group starts with an all row; the team picker lists the signed-in doctor's teams. Each test
 * passes a pre-chosen item in the start intent and checks that it comes up ticked. It then changes
 * the ticks by clicking rows, confirms, and reads the ids back from the result intent. The
 * expected id lists fix both what is chosen and the order in which the activity returns it.
 */
package com.raltafen.yunhis_doctor.activity.share;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Dept;
import com.raltafen.yunhis_doctor.bo.UserTeam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareDeptListActivityTest extends AppTest {

    /** The dept row of the organ's group at position i (0 is 全部). */
    private static View dept(LinearLayout organs, int organ, int i) {
        // Each organ row holds its own deptList layout, and i counts from that layout's first
        // child. So 0 is the all row and real depts start at 1.
        return ((LinearLayout) organs.getChildAt(organ).findViewById(R.id.deptList)).getChildAt(i);
    }

    /**
     * Reads the tick state from the check box inside a row; checkId differs between the dept row
     * and the team row.
     */
    private static boolean checked(View row, int checkId) {
        return ((CheckBox) row.findViewById(checkId)).isChecked();
    }

    @Test
    public void deptsArePickedSinglyOrPerOrganAndReturned() {
        signIn();
        Dept internal = new Dept();
        internal.setDeptId("dept1");
        internal.setDeptName("内科");
        ArrayList<Dept> chosen = new ArrayList<>();
        chosen.add(internal);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeptListActivity.class);
        intent.putExtra(ShareDeptListActivity.DEPT_LIST, chosen);
        // The dept passed in the DEPT_LIST extra must show ticked once the list loads, which ties
        // the starting selection to the intent.
        ShareDeptListActivity a = start(ShareDeptListActivity.class, intent);
        LinearLayout organs = a.findViewById(R.id.dept_list);
        // The organ list fills asynchronously, so the test waits for both organ groups before it
        // reads any row.
        waitUntil(() -> organs.getChildCount() == 2);
        assertEquals("云海市第一人民医院", ((TextView) organs.getChildAt(0).findViewById(R.id.organ_name)).getText().toString());
        assertEquals("4", ((TextView) organs.getChildAt(0).findViewById(R.id.organ_number)).getText().toString());
        assertEquals("全部", ((TextView) dept(organs, 0, 0).findViewById(R.id.dept_name)).getText().toString());
        assertTrue(checked(dept(organs, 0, 1), R.id.dept_check));       // 内科, passed in

        dept(organs, 0, 2).performClick();                              // 外科 on
        dept(organs, 0, 1).performClick();                              // 内科 off
        assertTrue(checked(dept(organs, 0, 2), R.id.dept_check));
        assertFalse(checked(dept(organs, 0, 1), R.id.dept_check));
        // Clicking the all row of the second organ ticks the depts under it; only the dept at
        // index 2 is checked here.
        dept(organs, 1, 0).performClick();                              // 全部 of the second organ
        assertTrue(checked(dept(organs, 1, 2), R.id.dept_check));

        a.findViewById(R.id.confirmBtn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(ShareDeptListActivity.SHARE_DEPT_LIST_ACTIVITY, shadowOf(a).getResultCode());
        List<String> ids = new ArrayList<>();
        for (Dept d : (ArrayList<Dept>) shadowOf(a).getResultIntent().getSerializableExtra(ShareDeptListActivity.DEPT_LIST)) {
            ids.add(d.getDeptId());
        }
        // The result drops dept1, which was unticked, and holds dept2 followed by the depts ticked
        // through the second organ's all row. The all row itself is not returned.
        assertEquals("[dept2, dept4, dept5]", ids.toString());
    }

    @Test
    public void teamsOfTheDoctorArePickedAndReturned() {
        // Signs in as a different user from the dept test, and the picker lists that user's teams.
        signIn("13800000003");
        UserTeam own = new UserTeam();
        own.setTeam_Id("t2");
        own.setTeam_Name("中医调理工作室");
        ArrayList<UserTeam> chosen = new ArrayList<>();
        chosen.add(own);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTeamListActivity.class);
        intent.putExtra(ShareTeamListActivity.TEAM_LIST, chosen);
        ShareTeamListActivity a = start(ShareTeamListActivity.class, intent);
        LinearLayout teams = a.findViewById(R.id.dept_list);
        // The team list also fills asynchronously; two teams are expected for this doctor.
        waitUntil(() -> teams.getChildCount() == 2);
        View cardio = null;
        for (int i = 0; i < teams.getChildCount(); i++) {
            View row = teams.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.team_name)).getText().toString();
            // Only the team passed in the intent starts ticked, and every other row must start
            // unticked.
            assertEquals(name.equals("中医调理工作室"), checked(row, R.id.team_check));
            // The row is found by its label rather than by its position, so the test does not
            // depend on the list's order.
            if (name.equals("心血管工作室")) {
                cardio = row;
            }
        }
        cardio.performClick();
        assertTrue(checked(cardio, R.id.team_check));
        a.findViewById(R.id.confirmBtn).performClick();
        assertEquals(ShareTeamListActivity.SHARE_TEAM_LIST_ACTIVITY, shadowOf(a).getResultCode());
        List<String> ids = new ArrayList<>();
        for (UserTeam t : (ArrayList<UserTeam>) shadowOf(a).getResultIntent().getSerializableExtra(ShareTeamListActivity.TEAM_LIST)) {
            ids.add(t.getTeam_Id());
        }
        // The result lists the team passed in before the one ticked during the test.
        assertEquals("[t2, t1]", ids.toString());
    }
}
