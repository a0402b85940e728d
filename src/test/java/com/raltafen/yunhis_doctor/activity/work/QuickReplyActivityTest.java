/*
 * Exercises the quick-reply list and its editor: listing the signed-in doctor's replies, adding,
 * editing and deleting, and refusing empty text or a delete the server rejects. The list is a
 * RecyclerView, so rows() forces a measure and layout at a fixed 1080 by 1920 before it reads any
 * children. A row click opens the editor with that reply's text already filled in. The add
 * button's Intent has no "bean" extra, so the editor starts empty. After a save or delete the
 * editor finishes and the list reloads without any result being passed to it, which the tests
 * check through rows() and the Store's "quickReplies" collection.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class QuickReplyActivityTest extends AppTest {

    /** The texts of the list's rows, after a layout pass. */
    private static List<String> rows(QuickReplyActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Without this measure and layout the RecyclerView has no child views to read. Exact specs
        // make the pass independent of any parent.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        // Only children that were laid out are read, so a list longer than the 1920-pixel height
        // would come back cut short. The two or three replies used here fit.
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_text)).getText().toString());
        }
        return texts;
    }

    private static QuickReplyActivity openList() {
        QuickReplyActivity a = start(QuickReplyActivity.class);
        waitUntil(() -> rows(a).size() == 2);
        return a;
    }

    /** Taps a row of the list and starts the editor with the Intent the row sends. */
    private static QuickReplyDetailActivity openDetail(QuickReplyActivity list, int row) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The click must land on tv_text itself, because performClick on a child does not pass up
        // to the row.
        rv.getChildAt(row).findViewById(R.id.tv_text).performClick();
        Intent next = started(list);
        assertEquals(QuickReplyDetailActivity.class.getName(), next.getComponent().getClassName());
        return start(QuickReplyDetailActivity.class, next);
    }

    /**
     * The search is scoped to topView, so the ids resolve to the top bar's own views.
     */
    private static void clickTop(android.app.Activity a, int id) {
        a.findViewById(R.id.topView).findViewById(id).performClick();
    }

    @Test
    public void listsOwnRepliesAndAddOpensEmptyEditor() {
        signIn();
        QuickReplyActivity a = openList();
        assertEquals("您好，请详细描述一下您的症状和持续时间。", rows(a).get(0));
        // When replies exist, the no-data view stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
        clickTop(a, R.id.top_view_right);
        Intent next = started(a);
        assertEquals(QuickReplyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("bean"));
    }

    @Test
    public void newReplyIsSavedAndListReloads() {
        signIn();
        QuickReplyActivity list = openList();
        // Opening the editor with no extras gives the same empty editor as the add button, with
        // delete hidden.
        QuickReplyDetailActivity d = start(QuickReplyDetailActivity.class);
        assertEquals(View.GONE, d.findViewById(R.id.tv_delete).getVisibility());
        ((EditText) d.findViewById(R.id.et_text)).setText("多喝水，注意休息。");
        clickTop(d, R.id.top_view_right);
        waitUntil(d::isFinishing);
        // Two seeded replies plus the new one make three rows.
        waitUntil(() -> rows(list).size() == 3);
        assertTrue(rows(list).contains("多喝水，注意休息。"));
        assertEquals(3, Store.get().where("quickReplies", "docId", "d1").size());
    }

    @Test
    public void editedReplyKeepsItsId() {
        signIn();
        QuickReplyActivity list = openList();
        // Row 1 is the second seeded reply, qr-2. Saving it overwrites that record instead of
        // adding one, so the list stays at two rows.
        QuickReplyDetailActivity d = openDetail(list, 1);
        EditText text = d.findViewById(R.id.et_text);
        assertEquals("请按时服药，一周后复诊。", text.getText().toString());
        text.setText("请按时服药，两周后复诊。");
        clickTop(d, R.id.top_view_right);
        waitUntil(d::isFinishing);
        waitUntil(() -> rows(list).contains("请按时服药，两周后复诊。"));
        assertEquals("请按时服药，两周后复诊。", Store.get().find("quickReplies", "id", "qr-2").get("content").getAsString());
        assertEquals(2, rows(list).size());
    }

    @Test
    public void deleteAsksThenRemovesTheReply() {
        signIn();
        QuickReplyActivity list = openList();
        QuickReplyDetailActivity d = openDetail(list, 0);
        d.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除后无法恢复，是否确定删除?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // tv_sure confirms the delete. qr-1 then leaves the Store and the list drops to one row.
        dialog.findViewById(R.id.tv_sure).performClick();
        waitUntil(d::isFinishing);
        waitUntil(() -> rows(list).size() == 1);
        assertNull(Store.get().find("quickReplies", "id", "qr-1"));
    }

    @Test
    public void emptyReplyIsRefusedAndBackAsksBeforeLeaving() {
        signIn();
        openList();
        QuickReplyDetailActivity d = start(QuickReplyDetailActivity.class);
        // Empty text is refused with a toast, nothing is stored, and the count stays at 2.
        clickTop(d, R.id.top_view_right);
        settle(300);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        assertEquals(2, Store.get().where("quickReplies", "docId", "d1").size());

        clickTop(d, R.id.top_view_left);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("模板尚未保存，是否退出编辑?", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // In this dialog tv_sure keeps the editor open and tv_cancle closes it, as the two
        // isFinishing checks show.
        ask.findViewById(R.id.tv_sure).performClick();       // 继续
        assertFalse(d.isFinishing());
        clickTop(d, R.id.top_view_left);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();   // 退出
        assertTrue(d.isFinishing());
    }

    @Test
    public void deleteRefusedByServerKeepsTheEditorOpen() {
        signIn();
        QuickReplyActivity list = openList();
        QuickReplyDetailActivity d = openDetail(list, 0);
        Store.get().remove("quickReplies", "id", "qr-1");    // gone meanwhile: the server answers 404
        d.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The pause lets the failed request complete. The editor staying open shows that a failed
        // delete does not finish it.
        settle(500);
        assertFalse(d.isFinishing());
    }

    @Test
    public void doctorWithoutRepliesSeesNoDataView() {
        // This account has no seeded replies, so the list hides and the no-data view shows.
        signIn("13800000003");
        QuickReplyActivity a = start(QuickReplyActivity.class);
        waitUntil(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recyclerView).getVisibility());
    }
}
