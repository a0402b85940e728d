/*
 * Opens the group chat of consultation hz-1 as the signed-in doctor through the chat and clinic
 * helpers of ChatActReferralTest, then checks the end-consultation button, the self-report link,
 * how another doctor's row is labelled and where a sent text is stored. Row counts, rows and
 * server copies come from ChatActTest's helpers. Results that depend on the server are awaited
 * with waitUntil, because answers come back through the main looper.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.event.FinishConEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.chat;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.clinic;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The group chat of a consultation (type 4, flag 2): 结束会诊 and 患者自述. */
public class ChatActConsultationTest extends AppTest {

    /**
     * Records whether a FinishConEvent was posted; registered only around the confirm click, so it
     * reacts to that one event.
     */
    public static class Receiver {
        boolean finished;

        @Subscribe
        public void on(FinishConEvent e) {
            finished = true;
        }
    }

    @Test
    public void mainDoctorEndsTheConsultation() {
        signIn();
        ChatAct a = chat(clinic("consultations", "hz-1"), 2);
        // Lets the chat's opening requests answer before the title-bar button's text is read.
        settle(300);
        TextView end = a.findViewById(R.id.top_view_right);
        assertEquals("结束会诊", end.getText().toString());
        end.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否结束会诊", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        Receiver receiver = new Receiver();
        // Registered before the confirm click so the event is not missed, and unregistered in
        // finally so a failed wait leaves no subscriber on the shared bus for later tests.
        EventBus.getDefault().register(receiver);
        try {
            confirm.findViewById(R.id.btn_commit).performClick();
            waitUntil(() -> receiver.finished);
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
        assertEquals("结束成功", ShadowToast.getTextOfLatestToast());
        // The store now holds status 46 for hz-1, written by the end request.
        assertEquals(46, Store.get().find("consultations", "clinic_Id", "hz-1").get("status").getAsInt());
    }

    @Test
    public void selfReportShowsTheSheetOfTheSourceClinic() throws Exception {
        signIn();
        ChatAct a = chat(clinic("consultations", "hz-1"), 2);
        // the sheet id comes with the chat's own request: tap until it is there
        Intent[] next = new Intent[1];
        // Each pass clicks again and takes the next started intent; a click made before the sheet
        // id arrived carries no s-1, so the loop goes on until one does.
        waitUntil(() -> {
            a.findViewById(R.id.ll_huanzhezishu).performClick();
            next[0] = started(a);
            return next[0] != null && "s-1".equals(next[0].getStringExtra("sheetId"));
        });
        DisplayInquiryFormActivity sheet = start(DisplayInquiryFormActivity.class, next[0]);
        WebView web = sheet.findViewById(R.id.webview);
        // The form is loaded from the app's assets, and the sheet id reaches it through the
        // javascript interface registered as android, called here by reflection.
        assertEquals("file:///android_asset/inquiry/inquiry_fill.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method getSheetId = bridge.getClass().getMethod("getSheetId");
        assertEquals("s-1", getSheetId.invoke(bridge));
    }

    // the main doctor sees another doctor's row with that doctor's title, not 主诊
    @Test
    public void anotherDoctorsRowShowsHisTitle() {
        signIn();
        ChatAct a = chat(clinic("consultations", "hz-1"), 2);
        // The chat holds exactly one row once its history arrives.
        waitUntil(() -> ChatActTest.count(a) == 1);
        View row = ChatActTest.row(a, 0);
        assertEquals("李华", text(row, R.id.tv_doctor_name));
        assertEquals("副主任医师", text(row, R.id.tv_doctor_tag));
    }

    // a text in a consultation goes to the group and its copy to the consultation's chat
    @Test
    public void textInTheGroupChatIsCopiedToTheConsultation() {
        signIn();
        ChatAct a = chat(clinic("consultations", "hz-1"), 2);
        settle(300);
        // The count is taken after settling, so the new row is measured against the loaded
        // history.
        int before = ChatActTest.count(a);
        EditText input = a.findViewById(R.id.sendText);
        input.setText("请会诊");
        // The text is sent through the editor's send action, as the keyboard would send it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits for both the new row on screen and the copy in the store before checking either.
        waitUntil(() -> ChatActTest.count(a) == before + 1 && ChatActTest.serverCopy("hz-1", "请会诊") != null);
        assertEquals("请会诊", text(ChatActTest.row(a, before), R.id.message_text));
        assertEquals("consultation", ChatActTest.serverCopy("hz-1", "请会诊").get("kind").getAsString());
    }
}
