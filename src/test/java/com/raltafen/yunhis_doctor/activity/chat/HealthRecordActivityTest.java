/*
 * Checks that the health record screen, given a PatientInfo holding only patient id p1, loads that
 * patient's profile fields and answer rows.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.PatientInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class HealthRecordActivityTest extends AppTest {

    @Test
    public void showsProfileAndAnswersOfThePatient() {
        signIn();
        // as ChatAct's 健康档案 sends it: a PatientInfo holding only the patient id
        PatientInfo info = new PatientInfo();
        info.setPid("p1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthRecordActivity.class);
        intent.putExtra(HealthRecordActivity.PATIENT_INFO, info);
        HealthRecordActivity a = start(HealthRecordActivity.class, intent);
        TextView name = a.findViewById(R.id.userName);
        // The name arrives asynchronously, so the test waits on it and then reads the other
        // profile fields directly, relying on them being set in the same update.
        waitUntil(() -> "陈晓".equals(name.getText().toString()));
        assertEquals("172", ((TextView) a.findViewById(R.id.userHeight)).getText().toString());
        assertEquals("13900000001", ((TextView) a.findViewById(R.id.userTel)).getText().toString());
        assertEquals("男", ((TextView) a.findViewById(R.id.userGender)).getText().toString());
        assertEquals("成都市武侯区", ((TextView) a.findViewById(R.id.userAddress)).getText().toString());
        LinearLayout rows = a.findViewById(R.id.recordList);
        // The answers are rows added straight into recordList: two for p1, with the allergy answer
        // first.
        assertEquals(2, rows.getChildCount());
        assertEquals("青霉素过敏",
                ((TextView) rows.getChildAt(0).findViewById(R.id.answer_content)).getText().toString());
    }
}
