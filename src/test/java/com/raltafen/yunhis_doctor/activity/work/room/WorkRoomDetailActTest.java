/*
 * Exercises the work-room detail screen and the screens it opens: a doctor's home page, a document
 * list and a web page. The cardIntent helper signs in, opens the chosen room list, clicks a card
 * and returns the intent that the click fires. The detail screen therefore starts with exactly the
 * extras a real tap sends, including the presence or absence of flag. The join tests check the
 * stub server's teamApplications collection after the confirmation dialog is answered. The other
 * tests follow each intent into the screen it names and check what that screen loads.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.me.HomePageActivity;
import com.raltafen.yunhis_doctor.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.work.room.WorkRoomActTest.count;
import static com.raltafen.yunhis_doctor.activity.work.room.WorkRoomActTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WorkRoomDetailActTest extends AppTest {

    /** Signs in and clicks the given card of my (or the other) work rooms; returns the intent it sends. */
    private static Intent cardIntent(String tel, boolean mine, int cardRow) {
        signIn(tel);
        Activity list = mine ? start(WorkRoomAct.class) : start(OtherWorkRoomAct.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Waits for more rows than cardRow so that the row to bind already exists. Row 1 is the
        // first room card after its letter header.
        waitUntil(() -> count(rv) > cardRow);
        row(rv, cardRow).findViewById(R.id.ll_room).performClick();
        // The intent is returned without being started, so callers can launch the detail screen
        // with it.
        return started(list);
    }

    private static WorkRoomDetailAct openMine() {
        WorkRoomDetailAct a = start(WorkRoomDetailAct.class, cardIntent(TEL, true, 1));
        TextView number = a.findViewById(R.id.tv_number);
        // The member label's prefix is taken as the sign that the detail answer has been shown.
        waitUntil(() -> number.getText().toString().startsWith("成员"));
        return a;
    }

    private static String str(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void detailShowsCountsTagsAndMembersWithRoles() {
        WorkRoomDetailAct a = openMine();
        assertEquals("心血管工作室", str(a.findViewById(R.id.tv_title)));
        // Opened from my own list, the room hides the join button.
        assertEquals(View.GONE, a.findViewById(R.id.tv_join).getVisibility());
        // The label combines the member count and the student count. Each of the three counters
        // below reads 1 for this room.
        assertEquals("成员：2  学员：1", str(a.findViewById(R.id.tv_number)));
        assertEquals("1", str(a.findViewById(R.id.tv_one)));
        assertEquals("1", str(a.findViewById(R.id.tv_two)));
        assertEquals("1", str(a.findViewById(R.id.tv_three)));
        RecyclerView tags = a.findViewById(R.id.recyclerView_tag);
        // Three tags are bound; row 1 is checked for its text.
        assertEquals(3, count(tags));
        assertEquals("冠心病", text(row(tags, 1), R.id.tv_tag));
        RecyclerView members = a.findViewById(R.id.recyclerView);
        assertEquals(2, count(members));
        assertEquals("张明", text(row(members, 0), R.id.doctorName));
        // The first member row carries the role label, which marks the person in charge.
        assertEquals("负责人", text(row(members, 0), R.id.tv_doctor_tag));
        assertEquals("李华", text(row(members, 1), R.id.doctorName));
    }

    @Test
    public void joinAfterConfirmSendsApplication() {
        // Row 1 of the others' list is a room the doctor has not joined, so the join button is
        // visible.
        WorkRoomDetailAct a = start(WorkRoomDetailAct.class, cardIntent(TEL, false, 1));
        View join = a.findViewById(R.id.tv_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog message names the room taken from the detail answer.
        assertEquals("确定加入“外科协作组”工作室吗？", str(dialog.findViewById(R.id.tv_dialog_message)));
        // Confirming sends the application; the stored record names the signed-in doctor d1 as the
        // applicant.
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("d1", Store.get().find("teamApplications", "team_Id", "t3").get("docId").getAsString());
    }

    @Test
    public void joinConfirmationCancelSendsNothingAndRepeatShowsServerMsg() {
        WorkRoomDetailAct a = start(WorkRoomDetailAct.class, cardIntent(TEL, false, 1));
        View join = a.findViewById(R.id.tv_join);
        join.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        // settle(300) gives any request time to land before the store is checked, so a missing
        // record means nothing was sent.
        settle(300);
        assertNull(Store.get().find("teamApplications", "team_Id", "t3"));

        // Confirms twice. The second attempt is answered with the server's message instead of
        // adding a record, so exactly one application remains.
        for (int i = 0; i < 2; i++) {
            join.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
            settle(300);
        }
        waitUntil(() -> "您已申请加入该团队，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Store.get().where("teamApplications", "team_Id", "t3").size());
    }

    @Test
    public void memberRowOpensThatDoctorsHomePage() throws Exception {
        WorkRoomDetailAct a = openMine();
        RecyclerView members = a.findViewById(R.id.recyclerView);
        // Row 1 is the second member, doctor d2. Its row starts the home page with that id and
        // flag 1.
        row(members, 1).findViewById(R.id.ll_doctor).performClick();
        Intent next = started(a);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
        assertEquals("d2", next.getStringExtra("id"));

        // The home page is started with the same intent, to check that it loads d2's own data
        // rather than the signed-in doctor's.
        HomePageActivity home = start(HomePageActivity.class, next);
        TextView name = home.findViewById(R.id.doctorName);
        waitUntil(() -> "李华".equals(str(name)));
        // her own picture and expert service, not the signed-in doctor's
        waitUntil(() -> home.expseBean != null);
        assertEquals("术后随访", home.expseBean.getSrve_Name());
        // The expected picture is fetched from the stub file server and compared at one pixel,
        // because the ImageView holds its own decoded bitmap.
        Bitmap face = BitmapFactory.decodeStream(new URL("http://files.clinic.example:8285/files/face-d2.png").openStream());
        ImageView post = home.findViewById(R.id.postImage);
        waitUntil(() -> post.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) post.getDrawable()).getBitmap().getPixel(8, 8) == face.getPixel(8, 8));
    }

    @Test
    public void documentRowsOpenTheirPageInTheBrowser() {
        WorkRoomDetailAct a = openMine();
        // The second document row opens the document list with flag 2. The flag also chooses the
        // list's title, as the flag-3 test shows with a different title.
        a.findViewById(R.id.ll_doc2).performClick();
        Intent next = started(a);
        assertEquals(DocumentListAct.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("flag", 0));

        DocumentListAct docs = start(DocumentListAct.class, next);
        assertEquals("示教", str(docs.findViewById(R.id.top_view_title)));
        RecyclerView rv = docs.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 1);
        View doc = row(rv, 0);
        assertEquals("动态血压监测示教", text(doc, R.id.tv_title));
        doc.findViewById(R.id.ll_doc).performClick();
        // Tapping a document opens WebViewAct, and the shadow WebView records the URL it was asked
        // to load.
        Intent web = started(docs);
        assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());

        WebViewAct page = start(WebViewAct.class, web);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://api.clinic.example:8084/page/team/article/ta-2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void roomWithoutDocumentsShowsNoDataView() {
        signIn();
        // Builds the intent by hand for room t3 with flag 3, a kind of document that this room has
        // none of.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DocumentListAct.class);
        it.putExtra("tid", "t3");
        it.putExtra("flag", 3);
        DocumentListAct docs = start(DocumentListAct.class, it);
        assertEquals("方技", str(docs.findViewById(R.id.top_view_title)));
        View noData = docs.findViewById(R.id.ll_no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, count(docs.findViewById(R.id.recyclerView)));
    }
}
