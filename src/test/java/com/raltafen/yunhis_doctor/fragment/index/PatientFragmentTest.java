/*
 * Opens IndexAct after sign-in and switches to the 我的患者 tab with rb_two. It checks that the
 * asynchronously loaded list holds three followed patients. It checks that the 陈晓 row shows its
 * remark and opens ChatAct with a Clinic joining patient p1 and doctor d1. Finally, after a follow
 * for p4 is added to the Store, getPatientList must yield a fourth row.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.bo.Clinic;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 我的患者 tab of IndexAct. */
public class PatientFragmentTest extends AppTest {

    private ActivityController<IndexAct> controller;

    @After
    public void close() {
        // let the answers still on their way land before the next test
        settle(300);
        // controller stays null if the test fails before building the activity, and then there is
        // nothing to destroy.
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void followedPatientsWithRemarksAndRowOpensChat() {
        signIn();
        controller = Robolectric.buildActivity(IndexAct.class).setup();
        IndexAct index = controller.get();
        index.findViewById(R.id.rb_two).performClick();
        LinearLayout list = PatientFragment.getInstance().getView().findViewById(R.id.patientList);
        waitUntil(() -> list.getChildCount() == 3);
        View chen = null;
        // Rows are found by name, not position, so the test does not depend on list order. If no
        // row matches, chen stays null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("陈晓".equals(text(list.getChildAt(i), R.id.patient_name))) {
                chen = list.getChildAt(i);
            }
        }
        assertEquals("高血压复查", text(chen, R.id.patient_remark));

        chen.performClick();
        // peekNextStartedActivity leaves the intent in place, so started(index) can still read it
        // afterwards.
        waitUntil(() -> shadowOf(index).peekNextStartedActivity() != null);
        Intent intent = started(index);
        assertEquals(ChatAct.class.getName(), intent.getComponent().getClassName());
        Clinic clinic = (Clinic) intent.getSerializableExtra("clinic");
        assertEquals("p1", clinic.getUser_Id());
        assertEquals("d1", clinic.getDoctor_Id());

        // getPatientList() reloads from the server
        JsonObject follow = new JsonObject();
        // docId d1 ties the new follow to the signed-in doctor. patId p4 is a patient not yet in
        // the list, and the remark is left empty.
        follow.addProperty("docId", "d1");
        follow.addProperty("patId", "p4");
        follow.addProperty("remark", "");
        follow.addProperty("create_Time", "2024-06-01 09:00:00");
        Store.get().add("follows", follow);
        PatientFragment.getInstance().getPatientList();
        // The count must go from 3 to 4, which proves the list was fetched again rather than kept.
        waitUntil(() -> list.getChildCount() == 4);
    }
}
