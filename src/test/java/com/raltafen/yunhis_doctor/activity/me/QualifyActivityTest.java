/*
 * Checks the qualifications list and its delete flow. The list fills twenty rows named "qualify 1"
 * to "qualify 20" with no server call. The delete button opens a confirm dialog, and its positive
 * button removes that row from the adapter and toasts the removed name.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class QualifyActivityTest extends AppTest {

    @Test
    public void listsTwentyCertificates() {
        QualifyActivity a = start(QualifyActivity.class);
        ListView list = a.findViewById(R.id.slideListView);
        // settle lets the posted fill run before the rows are counted.
        settle(50);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("qualify 20", text(list.getAdapter().getView(19, null, list), R.id.qualify_name));
    }

    @Test
    public void deleteAfterConfirmRemovesTheRowLocally() {
        QualifyActivity a = start(QualifyActivity.class);
        ListView list = a.findViewById(R.id.slideListView);
        settle(50);
        // Row 1 holds qualify 2. After the delete, qualify 3 moves into position 1 and the count
        // drops from 20 to 19.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.txtv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertEquals("qualify 2被删除了", ShadowToast.getTextOfLatestToast());
        assertEquals(19, list.getAdapter().getCount());
        assertEquals("qualify 3", text(list.getAdapter().getView(1, null, list), R.id.qualify_name));
    }
}
