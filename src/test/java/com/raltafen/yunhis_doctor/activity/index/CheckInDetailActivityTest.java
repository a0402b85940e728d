/*
 * Tests accepting a follow application from the check-in detail screen. The patients tab of
 * IndexAct loads first, with three rows. openFirst then opens the check-in list and taps the first
 * row's accept button. It starts the detail screen from the intent that tap produced and waits for
 * the groups to load. The test checks the detail fields and accepts with a remark. It then checks
 * that the store and the reloaded patients tab both show the patient as followed.
 * CheckInGroupActivityTest reuses openFirst as its starting point.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.fragment.index.PatientFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckInDetailActivityTest extends AppTest {

    /**
     * Set only by the test that builds IndexAct. close() destroys it after each test, so the
     * PatientFragment behind it does not outlive the test.
     */
    private ActivityController<IndexAct> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The detail screen as the first row's 接受 opens it (吴刚, application fa-2), groups loaded. */
    static CheckInDetailActivity openFirst() {
        // The list must be live before the tap, because the detail screen is started from the
        // intent the list records in started(list), not built by hand.
        CheckInActivity list = start(CheckInActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Two rows are expected; row 0 is the one this helper opens.
        waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.addBtn).performClick();
        CheckInDetailActivity a = start(CheckInDetailActivity.class, started(list));
        // The group text only reads 默认分组 once the groups request has answered, so returning
        // earlier would leave callers racing that load.
        waitUntil(() -> text(a, R.id.groupText).equals("默认分组"));
        return a;
    }

    @Test
    public void acceptedPatientJoinsGroupWithRemark() {
        signIn();
        // IndexAct is built and set up here so the patients tab exists before the detail screen
        // opens; its row count is what the last wait checks.
        controller = Robolectric.buildActivity(IndexAct.class).setup();
        LinearLayout patients = PatientFragment.getInstance().getView().findViewById(R.id.patientList);
        // Three patients before the accept; one more is expected after it.
        waitUntil(() -> patients.getChildCount() == 3);

        CheckInDetailActivity a = openFirst();
        assertEquals("吴刚", text(a, R.id.patient_name));
        assertEquals("电子健康卡", text(a, R.id.patient_channel));
        assertEquals("体检发现血糖偏高", text(a, R.id.patient_comment));
        // The isFurther view is visible for this application.
        assertEquals(View.VISIBLE, a.findViewById(R.id.isFurther).getVisibility());
        ((EditText) a.findViewById(R.id.remarkText)).setText("血糖随访");

        // Accepting is asynchronous: the activity only finishes after the request answers, hence
        // the wait on isFinishing.
        a.findViewById(R.id.acceptBtn).performClick();
        waitUntil(a::isFinishing);
        // The detail screen reports back with its own constant as the result code, not RESULT_OK.
        assertEquals(CheckInDetailActivity.CHECK_IN_DETAIL_ACTIVITY, shadowOf(a).getResultCode());
        // The accepted application fa-2 is removed from followApplications.
        assertNull(Store.get().find("followApplications", "id", "fa-2"));
        // A follows record for patient p6 now exists and carries the remark typed above.
        JsonObject link = Store.get().where("follows", "patId", "p6").get(0);
        assertEquals("血糖随访", link.get("remark").getAsString());
        // p6 is added to the default group g-1's member list.
        assertTrue(Store.get().find("patientGroups", "group_Id", "g-1").get("memberIds").toString().contains("p6"));
        // the patients tab reloads
        waitUntil(() -> patients.getChildCount() == 4);
    }
}
