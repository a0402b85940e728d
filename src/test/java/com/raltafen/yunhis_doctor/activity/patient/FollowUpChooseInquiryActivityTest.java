/*
 * Tests the inquiry form picker started from the follow-up screen's inquiry button. Tapping a form
 * closes the picker with that form in INQUIRY_FORM_ITEM. Handing that result back shows the form's
 * name on the follow-up screen.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.InquiryForm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpChooseInquiryActivityTest extends AppTest {

    @Test
    public void pickedFormIsHandedBackAndShown() {
        signIn();
        FollowUpActivity followUp = start(FollowUpActivity.class);
        followUp.findViewById(R.id.inquiryBtn).performClick();
        Intent toPicker = started(followUp);

        FollowUpChooseInquiryActivity a = start(FollowUpChooseInquiryActivity.class, toPicker);
        LinearLayout list = a.findViewById(R.id.inquiryList);
        // Two forms are expected before any row is read.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("高血压随访表", ((TextView) list.getChildAt(0).findViewById(R.id.inquiry_name)).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        // The picker finishes with result code 10, and the follow-up screen accepts that code when
        // it shows the form.
        assertEquals(10, shadowOf(a).getResultCode());
        InquiryForm form = (InquiryForm) shadowOf(a).getResultIntent().getSerializableExtra("INQUIRY_FORM_ITEM");
        // Row 0 is the stored form tpl-2.
        assertEquals("tpl-2", form.getId());

        shadowOf(followUp).receiveResult(toPicker, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("高血压随访表", ((TextView) followUp.findViewById(R.id.inquiryText)).getText().toString());
    }
}
