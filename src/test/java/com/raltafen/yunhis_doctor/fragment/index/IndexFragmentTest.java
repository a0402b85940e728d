/*
 * Hosts IndexFragment by hand in IndexActivity's left_drawer container after granting permissions
 * and signing in, then checks two ways out of it. Tapping the first patient row starts
 * ChatActivity with the row's Clinic, clinic id and name as extras. phoneExtracting with a number
 * starts ExtractingActivity carrying that number and the matching patient's Clinic.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.content.Intent;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.ChatActivity;
import com.raltafen.yunhis_doctor.activity.index.ExtractingActivity;
import com.raltafen.yunhis_doctor.activity.index.IndexActivity;
import com.raltafen.yunhis_doctor.bo.Clinic;

import org.junit.Before;
import org.junit.Test;

import static com.raltafen.yunhis_doctor.activity.me.PrescriptionActTest.waitStarted;
import static org.junit.Assert.assertEquals;

/** The old 诊室 tab, in no adapter: hosted in the old shell it was written for. */
public class IndexFragmentTest extends AppTest {

    private IndexActivity host;
    private IndexFragment tab;

    @Before
    public void showTab() {
        grantAll();
        signIn();
        host = start(IndexActivity.class);
        tab = new IndexFragment();
        // commitNow runs the transaction at once, so tab.getView() is already non-null when each
        // test body begins.
        host.getSupportFragmentManager().beginTransaction().add(R.id.left_drawer, tab).commitNow();
    }

    @Test
    public void listsCurrentPatientsFromTheFixedHostAndOpensTheOldChat() {
        LinearLayout list = tab.getView().findViewById(R.id.patient_list);
        // Rows appear only after an asynchronous load, so the test waits for at least one before
        // reading the name or tapping.
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("张明", text(tab.getView(), R.id.doctorName));
        list.getChildAt(0).performClick();
        Intent chat = waitStarted(host);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Clinic clinic = (Clinic) chat.getSerializableExtra("PATIENT_ITEM");
        // The extras must agree with each other: CLINIC_ID equals the id inside the PATIENT_ITEM
        // clinic, and USER_NAME equals the name shown in the tapped row.
        assertEquals(clinic.getClinic_Id(), chat.getStringExtra("CLINIC_ID"));
        assertEquals(text(list.getChildAt(0), R.id.patient_name), chat.getStringExtra("USER_NAME"));
    }

    @Test
    public void phoneLookupOpensPrescribingForThatPatient() {
        tab.phoneExtracting("13900000002");
        Intent next = waitStarted(host);
        assertEquals(ExtractingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", next.getStringExtra("PHONE_NUMBER"));
        // The lookup must resolve 13900000002 to the patient with user id p2, so changing either
        // value in the test data breaks this check.
        assertEquals("p2", ((Clinic) next.getSerializableExtra("PATIENT_ITEM")).getUser_Id());
    }
}
