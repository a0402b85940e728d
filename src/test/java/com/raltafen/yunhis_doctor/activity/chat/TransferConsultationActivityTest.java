/*
 * Checks that a transfer needs a doctor and goes to exactly one. Ticking a second doctor unticks
 * the first, and the single transfer record names the clinic and the sending doctor.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TransferConsultationActivityTest extends AppTest {

    @Test
    public void transferToTheOneChosenDoctor() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferConsultationActivity.class);
        // The clinic id passed under CLINIC_ID becomes transfer_Id in the saved record, c2 here.
        intent.putExtra(TransferConsultationActivity.CLINIC_ID, "c2");
        TransferConsultationActivity a = start(TransferConsultationActivity.class, intent);
        LinearLayout doctors = a.findViewById(R.id.doctor_list);
        waitUntil(() -> doctors.getChildCount() == 2);

        // no doctor yet: refused
        a.findViewById(R.id.transferConsultationBtn).performClick();
        assertEquals("请选择医生", ShadowToast.getTextOfLatestToast());

        View li = null;
        View wang = null;
        for (int i = 0; i < doctors.getChildCount(); i++) {
            String name = ((TextView) doctors.getChildAt(i).findViewById(R.id.doctor_name)).getText().toString();
            if ("李华".equals(name)) {
                li = doctors.getChildAt(i);
            } else if ("王芳".equals(name)) {
                wang = doctors.getChildAt(i);
            }
        }
        // Clicking 李华 and then 王芳 leaves only 王芳 ticked, because the list holds one choice at a
        // time.
        li.performClick();
        wang.performClick();
        assertFalse(((CheckBox) li.findViewById(R.id.doctor_check)).isChecked());
        assertTrue(((CheckBox) wang.findViewById(R.id.doctor_check)).isChecked());

        a.findViewById(R.id.transferConsultationBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("发起转诊成功", ShadowToast.getTextOfLatestToast());
        // 王芳's record is found by doctor_Id d3. Exactly one must exist, with from_Doctor_Id d1.
        List<JsonObject> sent = Store.get().where("transfers", "doctor_Id", "d3");
        assertEquals(1, sent.size());
        assertEquals("c2", sent.get(0).get("transfer_Id").getAsString());
        assertEquals("d1", sent.get(0).get("from_Doctor_Id").getAsString());
    }
}
