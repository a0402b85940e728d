/*
 * Tests that the follow-up text screen shows the TEXT extra it is started with and returns the
 * edited text under the same key when confirmed.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.widget.EditText;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpInputTextActivityTest extends AppTest {

    @Test
    public void textComesInAndGoesBackEdited() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowUpInputTextActivity.class);
        intent.putExtra("TEXT", "请按时服药");
        FollowUpInputTextActivity a = start(FollowUpInputTextActivity.class, intent);
        EditText input = a.findViewById(R.id.inputText);
        assertEquals("请按时服药", input.getText().toString());
        input.setText("请按时服药，一周后复诊");
        a.findViewById(R.id.confirmBtn).performClick();
        assertTrue(a.isFinishing());
        // The test expects result code 30 from the confirm button.
        assertEquals(30, shadowOf(a).getResultCode());
        assertEquals("请按时服药，一周后复诊", shadowOf(a).getResultIntent().getStringExtra("TEXT"));
    }
}
