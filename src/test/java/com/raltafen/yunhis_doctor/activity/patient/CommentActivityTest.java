/*
 * Tests the comment list for the signed-in doctor. The list shows twenty rows in server order, and
 * the last row is named "comment 20". The block action on a row asks for confirmation first. Once
 * confirmed, the dialog closes and both the list and the stored rates stay as they were.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CommentActivityTest extends AppTest {

    @Test
    public void commentsShowTwentyRows() {
        signIn();
        CommentActivity a = start(CommentActivity.class);
        // The comments arrive asynchronously; the settle lets them fill the list before it is
        // counted.
        settle(300);
        ListView list = a.findViewById(R.id.slideListView);
        assertEquals(20, list.getAdapter().getCount());
        View last = list.getAdapter().getView(19, null, list);
        // Position 19 is the twentieth row, and its name shows that the rows keep the server's
        // order.
        assertEquals("comment 20", ((TextView) last.findViewById(R.id.comment_name)).getText().toString());
    }

    @Test
    public void blockAsksAndSendsNothing() {
        signIn();
        CommentActivity a = start(CommentActivity.class);
        ListView list = a.findViewById(R.id.slideListView);
        // The block action sits on row 0's swipe-out menu, next to where a delete would be.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txtv_block).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要屏蔽该患者吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
        assertFalse(dialog.isShowing());
        // After the confirmed block and a settle, the list still has twenty rows. The Store still
        // holds two rates with docId d1, so nothing was removed.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(2, Store.get().where("rates", "docId", "d1").size());
    }
}
