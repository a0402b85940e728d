/*
 * Tests how the chat changes a clinic's status and the rules that gate those changes. Each test
 * signs in with all permissions, opens a seeded clinic through ChatActTest.open, and waits for its
 * history count. It then drives buttons, the ··· menu, the input or the mic, and confirms the
 * dialog that each status change raises. Results are checked in the stub store's status and
 * chatLogs and in the visibility of the start, end and follow-up buttons. The remaining-count
 * label is checked as well. The private helpers read the store's status, read and confirm the
 * latest dialog, and tap menu entries by label.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.app.Dialog;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.chat.ChatActTest.click;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActTest.count;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActTest.lastCopy;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's status changes (start/end consultation, return, start/end follow-up) and the rules
 * around them: the status gate for sending, empty text, when 退诊 is allowed, the prescribing right.
 */
public class ChatActStatusTest extends AppTest {

    @Before
    public void signInDoctor() throws Exception {
        // Permissions are granted before sign-in, so that opening the chat and recording never
        // stop at a permission prompt.
        grantAll();
        signIn();
    }

    @Test
    public void startConsultationAfterConfirm() {
        ChatAct a = open("c1", 0);
        waitUntil(() -> count(a) == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_start_clinic).getVisibility());
        click(a.findViewById(R.id.ll_start_clinic));
        confirm("是否开始接诊?");
        // The status in the store and the swap of buttons are awaited together, because the button
        // swap follows the server's reply.
        waitUntil(() -> status("c1") == 20 && a.findViewById(R.id.ll_end_clinic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_start_clinic).getVisibility());
        // After the start, the remaining count is expected to show 20 again, the full total for
        // c2.
        assertEquals("20", text(a, R.id.remainNumber));
    }

    @Test
    public void endConsultationAfterConfirm() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.ll_end_clinic));
        confirm("是否确认结束问诊?");
        // Ending the consultation is expected to set status 46, show the follow-up start button,
        // set the remaining count to 0 and hide ll_hint.
        waitUntil(() -> status("c2") == 46 && a.findViewById(R.id.ll_start_suifang).getVisibility() == View.VISIBLE);
        assertEquals("0", text(a, R.id.remainNumber));
        assertEquals(View.GONE, a.findViewById(R.id.ll_hint).getVisibility());
    }

    @Test
    public void returnPatientFromTheMenu() {
        ChatAct a = open("c1", 0);
        waitUntil(() -> count(a) == 1);
        menu(a, "退诊");
        confirm("是否确认退诊?");
        // A confirmed 退诊 is expected to set status 0 in the store.
        waitUntil(() -> status("c1") == 0);
    }

    @Test
    public void startFollowUpOnAnEndedClinic() {
        ChatAct a = open("c4", 0);
        waitUntil(() -> count(a) == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_start_suifang).getVisibility());
        click(a.findViewById(R.id.ll_start_suifang));
        confirm("是否开启随访?");
        // Starting a follow-up on c4 is expected to set status 45 and show a remaining count of
        // 10.
        waitUntil(() -> status("c4") == 45 && a.findViewById(R.id.ll_end_suifang).getVisibility() == View.VISIBLE);
        assertEquals("10", text(a, R.id.remainNumber));
    }

    @Test
    public void endFollowUpAfterConfirm() {
        ChatAct a = open("c3", 0);
        waitUntil(() -> count(a) == 2);
        click(a.findViewById(R.id.ll_end_suifang));
        confirm("是否结束随访?");
        // Ending the follow-up is expected to set status 47 and bring back the follow-up start
        // button.
        waitUntil(() -> status("c3") == 47 && a.findViewById(R.id.ll_start_suifang).getVisibility() == View.VISIBLE);
        assertEquals("0", text(a, R.id.remainNumber));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void sendingWaitsForStartAt17AndForFollowUpAfterTheEnd() {
        ChatAct waiting = open("c1", 0);
        waitUntil(() -> count(waiting) == 1);
        EditText input = waiting.findViewById(R.id.sendText);
        input.setText("您好");
        // c1 is waiting, so sending raises the start-consultation confirm instead of sending. The
        // dialog is left open; the bubble count, the typed text and the store's single chatLogs
        // row for c1 must all stay as they were.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("是否开始接诊?", dialogText());
        settle(200);
        assertEquals(1, count(waiting));
        assertEquals("您好", input.getText().toString());
        assertEquals(1, Store.get().where("chatLogs", "clinic_Id", "c1").size());

        ChatAct ended = open("c4", 0);
        waitUntil(() -> count(ended) == 2);
        // On the ended clinic c4, the extra-action button raises the follow-up confirm, and the
        // extra-action panel stays hidden.
        click(ended.findViewById(R.id.extraActionBtn));
        assertEquals("是否开启随访?", dialogText());
        assertEquals(View.GONE, ended.findViewById(R.id.extraAction).getVisibility());
    }

    @Test
    public void replyInFollowUpResetsTheRemainingCount() {
        ChatAct a = open("c3", 0);
        waitUntil(() -> count(a) == 2);
        // now 1 of total 10
        assertEquals("9", text(a, R.id.remainNumber));
        EditText input = a.findViewById(R.id.sendText);
        input.setText("继续服药两周");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> count(a) == 3);
        // One reply from the doctor brings the count back from 9 to the full 10.
        assertEquals("10", text(a, R.id.remainNumber));
    }

    @Test
    public void emptyTextIsNotSent() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        EditText input = a.findViewById(R.id.sendText);
        // Nothing is typed, so the input's hint is set instead of sending anything. Both the list
        // and the store must still hold the 5 seeded messages.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(200);
        assertEquals("不能发送空白信息", input.getHint().toString());
        assertEquals(5, count(a));
        assertEquals(5, Store.get().where("chatLogs", "clinic_Id", "c2").size());
    }

    @Test
    public void returnIsRefusedOnceTheClinicHasEnded() {
        ChatAct a = open("c4", 0);
        waitUntil(() -> count(a) == 2);
        // The dialog captured before the tap is compared by identity afterwards, to prove that no
        // confirm dialog appeared for 退诊.
        Dialog before = ShadowDialog.getLatestDialog();
        menu(a, "退诊");
        assertEquals("当前状态不能退诊", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(46, status("c4"));
    }

    @Test
    public void prescribingNeedsTheRightFromCheckIsRecipes() {
        // The right is switched off in the store before the chat opens, so the prescribing right
        // that comes back with the history is already false.
        Store.get().find("recipeRights", "docId", "d1").addProperty("allowed", false);
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        // This extra wait lets the prescribing right arrive before the prescribing entry is
        // tapped.
        settle(200);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_bianzhengkaifang));
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void refusedStartShowsTheServerMessage() {
        ChatAct a = open("c1", 0);
        waitUntil(() -> count(a) == 1);
        // meanwhile the clinic was taken on elsewhere
        Store.get().find("clinics", "clinic_Id", "c1").addProperty("status", 20);
        click(a.findViewById(R.id.ll_start_clinic));
        confirm("是否开始接诊?");
        waitUntil(() -> "该问诊不是待接诊状态".equals(ShadowToast.getTextOfLatestToast()));
        // A refused start leaves the start button visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_start_clinic).getVisibility());
    }

    @Test
    public void tooShortRecordingIsNotSent() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stat values give the mounted external storage a block size and free blocks for the
        // recording path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.swapVoiceBtn));
        View mic = a.findViewById(R.id.iv_voice);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up are sent with no time between them, so the recording is expected to be too
        // short to send.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(200);
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(5, count(a));
        JsonObject last = lastCopy("c2");
        // The store's newest c2 row is still the seeded m-6, so no voice copy was stored.
        assertEquals("m-6", last.get("id").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private static int status(String clinicId) {
        // Reads the status straight from the store's clinics row. A missing row fails with an
        // exception rather than returning a value.
        return Store.get().find("clinics", "clinic_Id", clinicId).get("status").getAsInt();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing; a dismissed dialog fails here before its text is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Checks the confirm dialog's question and presses 确认. */
    private static void confirm(String question) {
        assertEquals(question, dialogText());
        // 确认 is pressed on whatever dialog is latest, which is the one just checked by dialogText.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
    }

    /** Opens the ··· menu and taps the entry. */
    private static void menu(ChatAct a, String entry) {
        click(a.findViewById(R.id.top_view_right));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = pop.getContentView().findViewById(R.id.pop_list);
        // The views are built from the adapter only to read their labels. Unlike the menu helper
        // in ChatActReferralTest, a missing entry here fails the test.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View item = items.getAdapter().getView(i, null, items);
            if (entry.equals(((TextView) item.findViewById(R.id.list_item_textview)).getText().toString())) {
                // The built item view is passed as the clicked view, with the index as both
                // position and id.
                items.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }
}
