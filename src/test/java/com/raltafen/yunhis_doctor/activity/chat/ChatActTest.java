/*
 * Tests the chat screen end to end against the stub server and the IM client. Tests open a clinic
 * the way the list screens receive it and watch the message RecyclerView's count. They send or
 * receive messages, and follow each extra action through its picker or preview activity. Each
 * activity's result is handed back by hand to the activity that started it. Sent messages are
 * checked in the store's chatLogs, whose newest row and ext_Opts url show what went out. The
 * helpers are static and package-visible, and ChatActStatusTest reuses open, count, click and
 * lastCopy.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.work.QuickReplyActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.fragment.index.IndexFrag;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.DateUtil;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.view.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen: history, incoming and sent messages, the rich bubbles and their viewers, calls.
 */
public class ChatActTest extends AppTest {

    @Before
    public void signInDoctor() throws Exception {
        // Permissions are granted before sign-in, as in ChatActStatusTest, so no prompt blocks
        // recording, picking or calling.
        grantAll();
        signIn();
    }

    @Test
    public void openChatShowsHistoryCountersAndStatusButtons() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        // Row 4 is the last of the five seeded messages. Patient messages show iv_left and the
        // doctor's own messages show iv_right.
        assertEquals("好的，谢谢医生", text(row(a, 4), R.id.message_text));
        assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.iv_right).getVisibility());
        // now 3 of total 20
        assertEquals("17", text(a, R.id.remainNumber));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_end_clinic).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_start_clinic).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hint).getVisibility());
    }

    @Test
    public void incomingMessageIsAppendedAndCounted() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        patientSays("reg-p2", "吃完药好多了");
        waitUntil(() -> count(a) == 6);
        assertEquals("吃完药好多了", text(row(a, 5), R.id.message_text));
        // The patient's new message uses one more of the 20, so 17 drops to 16.
        assertEquals("16", text(a, R.id.remainNumber));
    }

    @Test
    public void messageOfAClosedChatIsKeptUnreadForTheHomeList() {
        IndexAct index = start(IndexAct.class);
        RecyclerView list = indexList(index);
        // The home list counts 4 items, a header row and then the clinic rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        patientSays("reg-p1", "医生，头还是很痛");
        settle(100);
        // With no chat open for reg-p1, the message is expected to be kept as offline, and the
        // home row must show its text and red dot.
        assertTrue(IMUtil.hasOfflineMessage("reg-p1"));
        // the header comes first, then c1, the newest
        View row = row(list, 1);
        assertEquals("医生，头还是很痛", text(row, R.id.patient_last_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot).getVisibility());
        // The badge helper searches the whole window for the first visible badge, which is
        // expected to read 1.
        assertEquals("1", badge(index.getWindow().getDecorView()));
    }

    @Test
    public void voiceMessagePlaysAndSecondTapStops() throws Exception {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        // 100 frames of 20 ms each make 2000 ms, which matches the 2-second duration given to the
        // message and the 2000 ms media info below.
        File amr = amr(100);
        // A send message with its sender set to the patient arrives in this chat as if the patient
        // had sent it.
        EMMessage voice = EMMessage.createVoiceSendMessage(amr.getAbsolutePath(), 2, GlobalApp.getUserId_2());
        voice.setFrom("reg-p2");
        EMClient.getInstance().chatManager().sendMessage(voice);
        waitUntil(() -> count(a) == 6);
        View row = row(a, 5);
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_voice).getVisibility());
        assertEquals("2''", text(row, R.id.msg_voice_time2));
        File cached = new File(GlobalApp.localVoicePath + amr.getName());
        // Playback is set up only after the voice file has been copied into the local voice
        // folder, because the media info is registered for that path.
        waitUntil(cached::exists);
        settle(100);
        // The fake player reports a 2000 ms length for this path, so the 2500 ms idle below runs
        // playback to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AnimationDrawable anim = (AnimationDrawable) row.findViewById(R.id.voice_img_shou).getBackground();
        click(row.findViewById(R.id.message_voice));
        // The first tap starts the animation and the second stops it; the animation's running
        // state stands for playback here.
        assertTrue(anim.isRunning());
        click(row.findViewById(R.id.message_voice));
        assertFalse(anim.isRunning());
        // played to its end, the message plays again on the next tap
        click(row.findViewById(R.id.message_voice));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(anim.isRunning());
        click(row.findViewById(R.id.message_voice));
        assertTrue(anim.isRunning());
    }

    @Test
    public void sendTextShowsBubbleAndKeepsServerCopy() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        EditText input = a.findViewById(R.id.sendText);
        input.setText("按时吃药");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> count(a) == 6 && serverCopy("c2", "按时吃药") != null);
        // A successful send is expected to clear the input. The store must then hold the server
        // copy addressed to reg-p2, and the clinic's lastContent must be updated.
        assertEquals("", input.getText().toString());
        assertEquals("按时吃药", text(row(a, 5), R.id.message_text));
        assertEquals(View.VISIBLE, row(a, 5).findViewById(R.id.iv_right).getVisibility());
        assertEquals("reg-p2", serverCopy("c2", "按时吃药").get("receiver_Id").getAsString());
        assertEquals("按时吃药", Store.get().find("clinics", "clinic_Id", "c2").get("lastContent").getAsString());
    }

    @Test
    public void failedSendKeepsTheTypedText() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        // With the IM client logged out the send fails, so the text must stay in the input, a
        // toast must appear and no bubble may be added.
        EMClient.getInstance().logout(true, null);
        EditText input = a.findViewById(R.id.sendText);
        input.setText("按时吃药");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(100);
        assertEquals("按时吃药", input.getText().toString());
        assertEquals("发送失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(5, count(a));
    }

    @Test
    public void sendImageFromPicker() throws Exception {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_image));
        Intent pick = started(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpg = new File(GlobalApp.localAlbumPath, "photo.jpg");
        // Three bytes are enough, because only the file's Uri is checked, not its content.
        write(jpg, new byte[]{1, 2, 3});
        // The picker's result is delivered by hand, as a file Uri in the result intent's data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        waitUntil(() -> count(a) == 6 && lastCopy("c2").get("msg_Type").getAsInt() == ChatAct.IMAGE);
        View row = row(a, 5);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_img).getVisibility());
        assertEquals(Uri.fromFile(jpg).toString(), lastCopy("c2").get("msg_File_Url").getAsString());
        click(row.findViewById(R.id.message_image));
        Intent viewer = started(a);
        assertEquals(ShowUrlImageAct.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets a list of image URLs and a position, and the entry at that position must
        // be this image's Uri.
        assertEquals(Uri.fromFile(jpg).toString(),
                viewer.getStringArrayListExtra("imageList").get(viewer.getIntExtra("position", -1)));
    }

    @Test
    public void holdToRecordSendsVoice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted external storage with free blocks is registered before the chat opens, as in the
        // too-short recording test.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.swapVoiceBtn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yuyin).getVisibility());
        View mic = a.findViewById(R.id.iv_voice);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The button is held for 1100 ms. The test expects a 2-second label and an msg_File_Size
        // of 2 for this hold.
        settle(1100);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil(() -> count(a) == 6 && lastCopy("c2").get("msg_Type").getAsInt() == ChatAct.VOICE);
        assertEquals(View.VISIBLE, row(a, 5).findViewById(R.id.message_voice).getVisibility());
        assertEquals("2''", text(row(a, 5), R.id.msg_voice_time));
        assertEquals(2, lastCopy("c2").get("msg_File_Size").getAsInt());
    }

    @Test
    public void sendArticleThroughListAndPreview() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_huanjiawenzhang));
        Intent toList = started(a);
        // Each screen of the chain is started from the intent the previous one fired, so the real
        // extras pass along.
        ArticleListBeforeSendActivity list = start(ArticleListBeforeSendActivity.class, toList);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        click(row(rv, 0).findViewById(R.id.ll_article));
        Intent toPreview = started(list);
        Article article = (Article) toPreview.getSerializableExtra("ARTICLE_ITEM");
        ArticleBeforeSendActivity preview = start(ArticleBeforeSendActivity.class, toPreview);
        // The preview loads the server's article detail page for the picked article's id.
        assertEquals(GlobalApp.server + "/page/article/detail/" + article.getId(),
                shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl());
        click(preview.findViewById(R.id.sendBtn));
        // Results travel back one step at a time: first from the preview to the list, then from
        // the list to the chat. The list must finish with the ARTICLE_LIST_BEFORE_SEND code.
        shadowOf(list).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(ChatAct.ARTICLE_LIST_BEFORE_SEND, shadowOf(list).getResultCode());
        shadowOf(a).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitUntil(() -> count(a) == 6 && lastCopy("c2").get("msg_Type").getAsInt() == ChatAct.RICH_TEXT);
        assertEquals(ChatAct.ARTICLE_DESC + "患家文章", text(row(a, 5), R.id.message_title));
        assertEquals("article://" + article.getId(), sentUrl("c2"));
    }

    @Test
    public void sendInquiryFormCreatesSheetOfTheClinic() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_wenzhenbiao));
        Intent toList = started(a);
        InquiryListBeforeSendActivity list = start(InquiryListBeforeSendActivity.class, toList);
        ListView lv = list.findViewById(R.id.inquiryList);
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        // The list item's view is built from the adapter and clicked directly, instead of through
        // the ListView's item click.
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent toForm = started(list);
        String templateId = ((InquiryForm) toForm.getSerializableExtra("INQUIRY_FORM_ITEM")).getId();
        InquiryFormBeforeSendActivity form = start(InquiryFormBeforeSendActivity.class, toForm);
        assertEquals("file:///android_asset/inquiry/inquiry_detail.html",
                shadowOf((WebView) form.findViewById(R.id.webview)).getLastLoadedUrl());
        click(form.findViewById(R.id.sendBtn));
        // The form's result carries no intent, only the result code.
        shadowOf(list).receiveResult(toForm, shadowOf(form).getResultCode(), null);
        shadowOf(a).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitUntil(() -> count(a) == 6);
        assertEquals(ChatAct.INQUIRY_FORM_UNFILL_DESC, text(row(a, 5), R.id.message_title));
        JsonObject sheet = null;
        // A new sheet of type 100 is looked for, made from the picked template for c2. Rows with
        // the seeded id s-2 are skipped, and the loop keeps the last match.
        for (JsonObject o : Store.get().where("sheets", "clinic_Id", "c2")) {
            if (!"s-2".equals(o.get("id").getAsString()) && o.get("sheet_Type").getAsInt() == 100
                    && templateId.equals(o.get("question_Sheet_Id").getAsString())) {
                sheet = o;
            }
        }
        assertNotNull(sheet);
        String sheetId = sheet.get("id").getAsString();
        waitUntil(() -> sentUrl("c2").equals("sheet://" + sheetId));
    }

    @Test
    public void sendPrescriptionAfterPrescribing() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        // the prescribing right of d1 (checkIsRecipes) has come back with the history
        settle(200);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_bianzhengkaifang));
        Intent toPrescribe = started(a);
        assertEquals("c2", toPrescribe.getStringExtra("CLINIC_ID"));
        PrescriptionBeforeSendActivity prescribe = start(PrescriptionBeforeSendActivity.class, toPrescribe);
        ((PrescriptionBeforeSendActivity.AndroidtoJs) shadowOf((WebView) prescribe.findViewById(R.id.webview))
                .getJavascriptInterface("android")).doSubmit();
        shadowOf(a).receiveResult(toPrescribe, shadowOf(prescribe).getResultCode(), null);
        waitUntil(() -> count(a) == 6);
        assertEquals(ChatAct.PRESCRIPTION_DESC, text(row(a, 5), R.id.message_title));
        waitUntil(() -> sentUrl("c2").equals("prescription://c2"));
    }

    @Test
    public void sendCutInBooksTheRegister() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_menzhenjiahao));
        Intent toCutIn = started(a);
        CutInActivity cutIn = start(CutInActivity.class, toCutIn);
        click(cutIn.findViewById(R.id.pmRadio));
        click(cutIn.findViewById(R.id.startTime));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the picker and then confirmed with its positive button, as a user's
        // pick would be.
        picker.updateTime(14, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a day before today is not taken: the date picker keeps today
        click(cutIn.findViewById(R.id.dateTime));
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's date is picked on purpose; the date field must still show today's date
        // afterwards.
        day.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        click(day.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(StringUtil.getDateStr(new Date()), text(cutIn, R.id.dateTime));
        click(cutIn.findViewById(R.id.sendBtn));
        waitUntil(cutIn::isFinishing);
        // CutInActivity finishes with the CUT_IN_ACTIVITY code and the new register's id under
        // CUT_IN_ID.
        assertEquals(ChatAct.CUT_IN_ACTIVITY, shadowOf(cutIn).getResultCode());
        String id = shadowOf(cutIn).getResultIntent().getStringExtra("CUT_IN_ID");
        JsonObject register = Store.get().find("clinicRegisters", "id", id);
        assertEquals("pm", register.get("ampm").getAsString());
        // The booking must keep the pm choice, the 14:30 start time and the patient's register id
        // reg-p2.
        assertEquals("14:30", DateUtil.timeFormat.format(new Date(register.get("clinic_Start_Time").getAsLong())));
        assertEquals("reg-p2", register.get("register_Id").getAsString());
        shadowOf(a).receiveResult(toCutIn, ChatAct.CUT_IN_ACTIVITY, shadowOf(cutIn).getResultIntent());
        waitUntil(() -> count(a) == 6);
        assertEquals(ChatAct.CUT_IN_DESC, text(row(a, 5), R.id.message_title));
        waitUntil(() -> sentUrl("c2").equals("cutting://" + id));
    }

    @Test
    public void cutInFromTheMorningsFirstToItsLastMinuteIsBooked() {
        // CutInActivity is started on its own, with the patient, clinic and register ids that the
        // chat would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutInActivity.class);
        intent.putExtra(CutInActivity.PATIENT_ID, "p2");
        intent.putExtra(CutInActivity.CLINIC_ID, "c2");
        intent.putExtra(CutInActivity.REGISTER_ID, "reg-p2");
        CutInActivity cutIn = start(CutInActivity.class, intent);
        click(cutIn.findViewById(R.id.startTime));
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(8, 0);
        // both picks within one second, as quick ones are
        waitUntil(() -> System.currentTimeMillis() % 1000 < 100);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(cutIn.findViewById(R.id.endTime));
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(11, 0);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(cutIn.findViewById(R.id.sendBtn));
        // A booking from 08:00 to 11:00 must be accepted, which shows when the activity finishes.
        waitUntil(cutIn::isFinishing);
    }

    @Test
    public void quickReplyFillsTheInput() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_kuaisuhuifu));
        Intent toReplies = started(a);
        // Flag 1 tells QuickReplyActivity it was opened from the chat.
        assertEquals(1, toReplies.getIntExtra("flag", 0));
        QuickReplyActivity replies = start(QuickReplyActivity.class, toReplies);
        RecyclerView rv = replies.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        TextView first = row(rv, 0).findViewById(R.id.tv_text);
        click(first);
        shadowOf(a).receiveResult(toReplies, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        // A quick reply only fills the input. The panel closes and nothing is sent, so the count
        // stays at 5.
        assertEquals(first.getText().toString(), text(a, R.id.sendText));
        assertEquals(View.GONE, a.findViewById(R.id.extraAction).getVisibility());
        assertEquals(5, count(a));
    }

    @Test
    public void recommendationResultSendsItsBubble() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        // The result code alone selects the kind of bubble; request code 0 and an empty intent are
        // enough for a recommendation.
        a.onActivityResult(0, ChatAct.RECOMMENDATION_ACTIVITY, new Intent());
        waitUntil(() -> count(a) == 6);
        assertEquals("严选推荐", text(row(a, 5), R.id.message_title));
        waitUntil(() -> sentUrl("c2").equals("recommendation://"));
    }

    @Test
    public void articleBubbleOpensTheArticlePage() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        Article article = new Article();
        article.setId("art-1");
        // A bare Article with only an id set is passed in, as the article list's result would be.
        a.onActivityResult(0, ChatAct.ARTICLE_LIST_BEFORE_SEND, new Intent().putExtra("ARTICLE_ITEM", article));
        waitUntil(() -> count(a) == 6);
        row(a, 5).findViewById(R.id.message_rich).performClick();
        Intent next = started(a);
        assertEquals(DisplayArticleActivity.class.getName(), next.getComponent().getClassName());
        DisplayArticleActivity page = start(DisplayArticleActivity.class, next);
        assertEquals(GlobalApp.server + "/page/article/detail/art-1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void otherRichBubblesOpenTheirViewers() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        // Each pair is an incoming rich message's url and the viewer its bubble must open. The
        // scheme of the url picks the viewer.
        String[][] bubbles = {
                {"sheet://s-2", DisplayInquiryFormActivity.class.getName()},
                {"prescription://c2", DisplayPrescriptionActivity.class.getName()},
                {"cutting://ap-9", DisplayCutInActivity.class.getName()},
                {"recommendation://r-1", DisplayRecommendationActivity.class.getName()},
                {"history://e-3", DisplayHistoryActivity.class.getName()},
                {"clinic://c4", DisplayClinicActivity.class.getName()}};
        for (String[] b : bubbles) {
            EMMessage rich = EMMessage.createTxtSendMessage("富文本消息", GlobalApp.getUserId_2());
            rich.setFrom("reg-p2");
            // The rich-message attributes turn a text message into a rich bubble with this url and
            // title.
            rich.setAttribute(ChatAct.RICH_INFP, "8");
            rich.setAttribute(ChatAct.EXT_OPTS_URL, b[0]);
            rich.setAttribute(ChatAct.EXT_OPTS_TITLE, "标题");
            EMClient.getInstance().chatManager().sendMessage(rich);
        }
        // Five seeded messages plus the six sent here make 11. Bubble i sits at row 5 + i, in the
        // order sent.
        waitUntil(() -> count(a) == 11);
        Intent[] opened = new Intent[bubbles.length];
        for (int i = 0; i < bubbles.length; i++) {
            row(a, 5 + i).findViewById(R.id.message_rich).performClick();
            opened[i] = started(a);
            assertEquals(bubbles[i][1], opened[i].getComponent().getClassName());
            // Each viewer gets the whole url as its URL extra.
            assertEquals(bubbles[i][0], opened[i].getStringExtra("URL"));
        }
        assertEquals("c2", opened[1].getStringExtra("CLINIC_ID"));
        DisplayPrescriptionActivity prescription = start(DisplayPrescriptionActivity.class, opened[1]);
        // The prescription viewer loads its summary for c2 from the stub server, so the test waits
        // for the text.
        waitUntil(() -> "香砂六君子汤加减 7剂".equals(text(prescription.getWindow().getDecorView(), R.id.prescription_summary)));
        DisplayCutInActivity cutIn = start(DisplayCutInActivity.class, opened[2]);
        assertEquals("ap-9", text(cutIn.getWindow().getDecorView(), R.id.cut_in_id));
    }

    @Test
    public void voiceCallOpensCallScreenThatConnects() {
        ChatAct a = open("c2", 0);
        waitUntil(() -> count(a) == 5);
        click(a.findViewById(R.id.extraActionBtn));
        click(a.findViewById(R.id.ll_yuyintonghua));
        Intent call = started(a);
        assertEquals(VoIPCallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen is named after the chat's patient of c2.
        assertEquals("刘洋", call.getStringExtra("name"));
        VoIPCallActivity screen = start(VoIPCallActivity.class, call);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_invite).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_chat).getVisibility());
        // the callee answers after a ring; the timer ticks a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chat).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_invite).getVisibility());
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_time).startsWith("00:00:0"));
        click(screen.findViewById(R.id.ll_chat_hangup));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallScreenShowsInCallControls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoIPCallActivity.class);
        intent.putExtra("name", "刘洋");
        // Without the extras of an outgoing call, the screen opens in the in-call layout with the
        // hang-up controls shown.
        VoIPCallActivity screen = start(VoIPCallActivity.class, intent);
        assertEquals("刘洋", text(screen.getWindow().getDecorView(), R.id.tv_doctor_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chat).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_call).getVisibility());
        click(screen.findViewById(R.id.ll_chat_hangup));
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The clinic as the 诊室 and waiting-room lists get it from the server. */
    static Clinic clinic(String clinicId) {
        try {
            // The valid list is asked first, then the end list, so a clinic that is in both comes
            // from the valid one. A clinic in neither fails the test.
            for (String status : new String[]{"valid", "end"}) {
                // The device info goes as the JSON body of a POST, which is how the list screens
                // call this endpoint.
                String body = new Gson().toJson(GlobalApp.getDeviceInfo());
                Request request = new Request.Builder()
                        .url(Api.BASE_URL + "/api/clinic/list/doc/" + GlobalApp.getUserId_2() + "/type/10/status/" + status + ".json")
                        .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
                String reply = new OkHttpClient().newCall(request).execute().body().string();
                for (JsonElement e : new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("object").getAsJsonArray("clinicInfos")) {
                    if (clinicId.equals(e.getAsJsonObject().get("clinic_Id").getAsString())) {
                        // The date format must match the server's date strings, or Gson cannot
                        // read the clinic's date fields.
                        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(e, Clinic.class);
                    }
                }
            }
        } catch (Exception e) {
            // Network and parse errors become test failures and are not passed on as checked
            // exceptions.
            throw new AssertionError(e);
        }
        fail("no clinic " + clinicId);
        // This line is never reached, because fail always throws; it exists only to satisfy the
        // compiler.
        return null;
    }

    /**
     * Opens the chat with the clinic as the list screens would send it, plus the given flag, which
     * is 0 in every test here.
     */
    static ChatAct open(String clinicId, int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAct.class);
        intent.putExtra("clinic", clinic(clinicId));
        intent.putExtra("flag", flag);
        return start(ChatAct.class, intent);
    }

    /** A patient's text message to the signed-in doctor, through the IM client. */
    static void patientSays(String registerId, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, GlobalApp.getUserId_2());
        message.setFrom(registerId);
        // The message goes out through the app's own IM client, addressed to the signed-in doctor
        // and marked as coming from the patient's register id.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    static int count(ChatAct a) {
        // Counts the adapter's items, so it does not depend on which rows are laid out.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    static View row(ChatAct a, int position) {
        return row((RecyclerView) a.findViewById(R.id.recyclerView), position);
    }

    static View row(RecyclerView rv, int position) {
        // A RecyclerView creates views only for laid-out positions. Scrolling to the row and then
        // measuring and laying out at a fixed 1080×1920 makes its holder exist before it is looked
        // up.
        rv.scrollToPosition(position);
        settle(50);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // fail throws, so a null holder never reaches the return below.
            fail("row " + position + " not laid out");
        }
        return holder.itemView;
    }

    /** Clicks, then lets the main looper run, which re-enables ButterKnife's debounced clicks. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The server's copy of a message of this clinic with this content, or null. */
    static JsonObject serverCopy(String clinicId, String content) {
        for (JsonObject o : Store.get().where("chatLogs", "clinic_Id", clinicId)) {
            if (o.has("msg_Content") && content.equals(o.get("msg_Content").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The newest server copy of a message of this clinic. */
    static JsonObject lastCopy(String clinicId) {
        List<JsonObject> rows = Store.get().where("chatLogs", "clinic_Id", clinicId);
        // The last row of the store's list is treated as the newest. With no rows for the clinic,
        // get(-1) throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    /** The URL of the rich message the server copied last for this clinic. */
    static String sentUrl(String clinicId) {
        JsonObject last = lastCopy(clinicId);
        if (!last.has("ext_Opts")) {
            // A copy without ext_Opts is a plain message, and the empty string lets callers
            // compare without a null check.
            return "";
        }
        // ext_Opts is kept as a JSON string, so it is parsed again to read its url.
        return new JsonParser().parse(last.get("ext_Opts").getAsString()).getAsJsonObject().get("url").getAsString();
    }

    /** The 诊室 list of the home tab. */
    static RecyclerView indexList(IndexAct index) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFrag) {
                // The list is found by fragment type, so the order of the tabs does not matter.
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no 诊室 tab");
    }

    /** Text of the shown badge under the view, or null. */
    static String badge(View view) {
        // Hidden badges are skipped. The search is depth-first, so the first visible badge in
        // child order wins.
        if (view instanceof BadgeView && view.getVisibility() == View.VISIBLE) {
            return ((BadgeView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = badge(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** An AMR file of the given number of 20 ms frames (mode 7, 32 bytes each). */
    static File amr(int frames) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file starts with the six-byte AMR header, and each frame is one header byte followed
        // by 31 zero bytes. For example, 100 frames make 6 + 3200 bytes and 2 seconds of audio.
        out.write("#!AMR\n".getBytes("US-ASCII"));
        for (int i = 0; i < frames; i++) {
            out.write(0x3C);
            out.write(new byte[31]);
        }
        // The file always has the same name, so each call overwrites the previous file.
        File file = new File(GlobalApp.localAlbumPath, "patient_voice.amr");
        write(file, out.toByteArray());
        return file;
    }

    static void write(File file, byte[] bytes) throws IOException {
        // The parent folders are created first, because the album path may not exist yet in a
        // fresh test.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }
}
