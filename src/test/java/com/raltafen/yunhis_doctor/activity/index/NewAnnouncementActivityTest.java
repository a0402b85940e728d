/*
 * Tests the announcement screen. It lists the doctor's own announcements with their review state.
 * Publishing adds one that waits for review, and deleting asks first and then reloads. Refused
 * requests show the server's message and leave the list alone. open() waits until the two stored
 * announcements are shown, which every test relies on.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NewAnnouncementActivityTest extends AppTest {

    /**
     * Reads a TextView inside the given row of the plain LinearLayout list.
     */
    private static String text(LinearLayout list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The list is filled asynchronously; two rows means the load finished.
     */
    private static NewAnnouncementActivity open() {
        NewAnnouncementActivity a = start(NewAnnouncementActivity.class);
        LinearLayout list = a.findViewById(R.id.announcement_list);
        waitUntil(() -> list.getChildCount() == 2);
        return a;
    }

    /**
     * Each delete goes through a confirm dialog; the positive button sends the request.
     */
    private static void delete(LinearLayout list, int row) {
        list.getChildAt(row).findViewById(R.id.deleteBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除这条公告吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownAnnouncementsShowReviewState() {
        signIn();
        LinearLayout list = open().findViewById(R.id.announcement_list);
        assertEquals("本周五下午门诊停诊一次，线上问诊照常。", text(list, 0, R.id.announcement_content));
        // Row 0 is reviewed (已审核) and row 1 is still waiting (待审核).
        assertEquals("已审核", text(list, 0, R.id.announcement_status));
        assertEquals("待审核", text(list, 1, R.id.announcement_status));
    }

    @Test
    public void publishedAnnouncementWaitsForReview() {
        signIn();
        NewAnnouncementActivity a = open();
        EditText input = a.findViewById(R.id.newAnnouncementEditText);
        input.setText("下周一起恢复夜间门诊。");
        a.findViewById(R.id.publishBtn).performClick();
        LinearLayout list = a.findViewById(R.id.announcement_list);
        // After publishing the list reloads to three rows, with the new announcement first and
        // still unreviewed.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The input is cleared once the publish succeeds.
        assertEquals("", input.getText().toString());
        assertEquals("下周一起恢复夜间门诊。", text(list, 0, R.id.announcement_content));
        assertEquals("待审核", text(list, 0, R.id.announcement_status));
    }

    @Test
    public void deleteAsksThenReloads() {
        signIn();
        NewAnnouncementActivity a = open();
        LinearLayout list = a.findViewById(R.id.announcement_list);
        // Deletes the second row, ann-2; the reload leaves one row.
        delete(list, 1);
        waitUntil(() -> list.getChildCount() == 1);
        assertNull(Store.get().find("announcements", "id", "ann-2"));
    }

    @Test
    public void refusedRequestsShowTheServersMessage() {
        signIn();
        NewAnnouncementActivity a = open();
        a.findViewById(R.id.publishBtn).performClick();                 // empty text
        // The empty-text refusal arrives asynchronously, so the test waits for the toast rather
        // than checking it at once.
        waitUntil(() -> "公告内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        LinearLayout list = a.findViewById(R.id.announcement_list);
        Store.get().remove("announcements", "id", "ann-1");             // gone meanwhile
        // Row 0's announcement no longer exists on the server, so the delete is refused with
        // 公告不存在.
        delete(list, 0);
        waitUntil(() -> "公告不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete does not reload: both rows stay.
        assertEquals(2, list.getChildCount());
    }
}
