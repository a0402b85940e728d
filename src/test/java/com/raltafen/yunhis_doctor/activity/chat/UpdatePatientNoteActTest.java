/*
 * Checks the patient remark screen. It loads the current remark, saves the edited text trimmed,
 * and the patient tab on the index screen then shows the new remark. Saving for a patient the
 * doctor does not follow leaves the screen open and the stored remark empty. shownRemark reads the
 * tab's rows and storedRemark reads the follows records, so each side is checked separately.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.fragment.index.PatientFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.chat;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.clinic;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpdatePatientNoteActTest extends AppTest {

    /** The remark the 我的患者 tab shows for that patient, or null. */
    static String shownRemark(String name) {
        // Needs the PatientFragment instance to have a view, so the index screen must already be
        // started, as the first test does.
        LinearLayout rows = PatientFragment.getInstance().getView().findViewById(R.id.patientList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.patient_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.patient_remark)).getText().toString();
            }
        }
        // Returns null when no row has that name, which lets waitUntil keep polling instead of
        // failing.
        return null;
    }

    /**
     * Scans the follows records of this doctor for the one with this patId and returns its remark.
     * Returns null when the pair has no record.
     */
    static String storedRemark(String docId, String patId) {
        for (com.google.gson.JsonObject f : Store.get().where("follows", "docId", docId)) {
            if (patId.equals(f.get("patId").getAsString())) {
                return f.get("remark").getAsString();
            }
        }
        return null;
    }

    @Test
    public void remarkLoadedSavedAndThePatientListReloaded() {
        signIn();
        start(IndexAct.class);
        // Waiting for the tab's first load here means the later wait can only pass on a reload
        // that shows the new text.
        waitUntil(() -> "高血压复查".equals(shownRemark("陈晓")));
        ChatAct c = chat(clinic("clinics", "c1"), 0);
        settle(300);
        assertTrue(menu(c, "备注"));
        UpdatePatientNoteAct a = start(UpdatePatientNoteAct.class, started(c));
        EditText note = a.findViewById(R.id.et_note);
        waitUntil(() -> "高血压复查".equals(note.getText().toString()));

        // The spaces on both sides are trimmed before saving: the stored and shown value is
        // 高血压复查，每月一次.
        note.setText("  高血压复查，每月一次 ");
        a.findViewById(R.id.top_view_right).performClick();
        waitUntil(a::isFinishing);
        assertEquals("高血压复查，每月一次", storedRemark("d1", "p1"));
        waitUntil(() -> "高血压复查，每月一次".equals(shownRemark("陈晓")));
    }

    @Test
    public void remarkOfAPatientNotFollowedIsRefused() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePatientNoteAct.class);
        intent.putExtra("id", "reg-p4");
        UpdatePatientNoteAct a = start(UpdatePatientNoteAct.class, intent);
        settle(300);
        ((EditText) a.findViewById(R.id.et_note)).setText("复查");
        a.findViewById(R.id.top_view_right).performClick();
        settle(500);
        // The save is refused: the screen stays open, and the remark stored for d2 and p4 is still
        // empty.
        assertFalse(a.isFinishing());
        assertEquals("", storedRemark("d2", "p4"));
    }
}
