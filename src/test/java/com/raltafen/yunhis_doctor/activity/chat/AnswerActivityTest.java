/*
 * Opens AnswerActivity for the stored answer a-3 with a sheet naming clinic c2, edits the text and
 * saves. The screen finishes at once with the question id as its result code, while the server
 * write lands later, so the test waits until the store holds the new text.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Answer;
import com.raltafen.yunhis_doctor.bo.EmrSheet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerActivityTest extends AppTest {

    @Test
    public void editedAnswerIsSavedAndTheScreenCloses() {
        signIn();
        // Only the clinic id is set on the sheet; the answer itself is read from the seeded store
        // and turned into an Answer with Gson.
        EmrSheet sheet = new EmrSheet();
        sheet.setClinic_Id("c2");
        Answer answer = new Gson().fromJson(Store.get().find("answers", "id", "a-3"), Answer.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class);
        intent.putExtra("EMRSHEET", sheet);
        intent.putExtra("ANSWER", answer);
        AnswerActivity a = start(AnswerActivity.class, intent);
        assertEquals("现病史", ((TextView) a.findViewById(R.id.answerTitleText)).getText().toString());
        EditText text = a.findViewById(R.id.answerText);
        assertEquals("饭后加重，无反酸", text.getText().toString());

        text.setText("饭后加重，夜间反酸");
        a.findViewById(R.id.saveBtn).performClick();
        assertTrue(a.isFinishing());
        // the result code is the question id
        assertEquals(10002, shadowOf(a).getResultCode());
        waitUntil(() -> "饭后加重，夜间反酸".equals(
                Store.get().find("answers", "id", "a-3").get("answer_Content").getAsString()));
    }
}
