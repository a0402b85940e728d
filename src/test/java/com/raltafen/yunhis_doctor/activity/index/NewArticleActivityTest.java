/*
 * Tests writing a patient-education article. The first test fills in a title and content. It picks
 * a cover through the picker's result, turns on the organ toggle, and picks a team through the
 * team picker's result. It then sends and checks the stored article and its share row. A second
 * test covers the title and content checks, and a third covers the leave-without-saving dialog.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.UserTeam;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewArticleActivityTest extends AppTest {

    /**
     * Fills both inputs; an empty string clears a field.
     */
    private static void write(NewArticleActivity a, String title, String content) {
        ((EditText) a.findViewById(R.id.article_title)).setText(title);
        ((EditText) a.findViewById(R.id.article_content)).setText(content);
    }

    /**
     * Articles are found by their title_Txt field.
     */
    private static List<JsonObject> stored(String title) {
        return Store.get().where("articles", "title_Txt", title);
    }

    @Test
    public void articleWithCoverAndSharesIsPostedForReview() throws Exception {
        signIn();
        NewArticleActivity a = start(NewArticleActivity.class);
        write(a, "秋季润燥小贴士", "多喝水，少吃辛辣。");
        // cover: the picker's answer to request 110
        a.findViewById(R.id.article_cover_btn).performClick();
        // started(a) is the picker intent; it is handed back to receiveResult so the activity
        // treats the answer as its own request.
        Intent pick = started(a);
        // A temp file with a .png name and a few bytes is enough for the cover to be accepted and
        // shown.
        File cover = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.article_cover).getVisibility());
        a.findViewById(R.id.organToggle).performClick();
        // The team toggle starts the team picker rather than switching on by itself.
        a.findViewById(R.id.teamToggle).performClick();
        Intent pickTeam = started(a);
        UserTeam team = new UserTeam();
        team.setTeam_Id("t1");
        team.setTeam_Name("心血管工作室");
        ArrayList<UserTeam> teams = new ArrayList<>();
        teams.add(team);
        // The picker's answer uses result code 104 and carries the chosen teams under TEAM_LIST;
        // the team name then shows in teamText.
        shadowOf(a).receiveResult(pickTeam, 104, new Intent().putExtra("TEAM_LIST", teams));
        assertEquals("心血管工作室", ((TextView) a.findViewById(R.id.teamText)).getText().toString());

        a.findViewById(R.id.sendBtn).performClick();
        // Sending is asynchronous: the activity finishes only after the post succeeds.
        waitUntil(a::isFinishing);
        assertEquals("发布患教文章成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The activity reports back with its own constant as result code.
        assertEquals(NewArticleActivity.NEW_ARTICLE_ACTIVITY, shadowOf(a).getResultCode());
        JsonObject art = stored("秋季润燥小贴士").get(0);
        assertEquals("d1", art.get("create_Id").getAsString());
        // content_Url points at the file host, so the content was uploaded and stored by URL.
        assertTrue(art.get("content_Url").getAsString().startsWith("http://files.clinic.example:8285/"));
        String id = art.get("id").getAsString();
        // Exactly one share row ties the new article to team t1.
        assertEquals(1, Store.get().where("usershares", "article_Id", id).stream()
                .filter(s -> "t1".equals(s.get("share_Id").getAsString())).count());
    }

    @Test
    public void titleOverThirtyAndEmptyContentAreRefused() {
        signIn();
        NewArticleActivity a = start(NewArticleActivity.class);
        // The title has 31 characters (ten, ten, ten, then one) and is refused for being longer
        // than 30.
        write(a, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一", "内容");
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("标题长度不可大于30字", ShadowToast.getTextOfLatestToast());
        // A title of exactly 30 characters passes the length check, so the empty content is what
        // is refused.
        write(a, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十", "");
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // An empty title is refused with its own message.
        write(a, "", "内容");
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        settle(300);
        // The store still holds five articles, so none of the three attempts posted anything.
        assertEquals(5, Store.get().coll("articles").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingUnsavedArticle() {
        signIn();
        NewArticleActivity a = start(NewArticleActivity.class);
        // Back with an unsaved article opens a confirm dialog instead of leaving.
        a.findViewById(R.id.back_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("患教文章尚未保存，是否退出编辑?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the editor open; settle lets the click's work run before the
        // check.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(0);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back_btn).performClick();
        // The positive button leaves the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(a.isFinishing());
    }
}
