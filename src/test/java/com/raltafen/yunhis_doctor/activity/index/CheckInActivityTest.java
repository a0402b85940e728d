/*
 * Tests the applications screen opened from the 诊室 tab. Rows show patient, time and channel, and a
 * deny asks for confirmation and then deletes the application from the store. The last removal
 * swaps the list for the no-data view, and an empty store shows that view from the start. The
 * index screen is built through a controller kept in a field, so the @After method can destroy it.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CheckInActivityTest extends AppTest {

    /**
     * Set only by open; it stays null in the test that starts CheckInActivity directly, hence the
     * null check in close.
     */
    private ActivityController<IndexAct> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The applications screen as the 诊室 tab's 报到 icon opens it, with its rows loaded. */
    private CheckInActivity open(int rows) {
        signIn();
        controller = Robolectric.buildActivity(IndexAct.class).setup();
        IndexAct index = controller.get();
        index.findViewById(R.id.icon_check_in).performClick();
        Intent intent = started(index);
        assertEquals(CheckInActivity.class.getName(), intent.getComponent().getClassName());
        CheckInActivity a = start(CheckInActivity.class, intent);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waits for both the adapter count and the laid-out children, because the tests read child
        // views right after open returns.
        waitUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return a;
    }

    @Test
    public void applicationsShowPatientAndChannel() {
        CheckInActivity a = open(2);
        View first = ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("吴刚", text(first, R.id.patient_name));
        assertEquals("2024-06-02 14:05:00", text(first, R.id.patient_time));
        assertEquals("电子健康卡", text(first, R.id.patient_channel));
        assertEquals(View.VISIBLE, first.findViewById(R.id.patient_channel_text).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void confirmedDenyRemovesRowAndLastShowsNoData() {
        CheckInActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Denies the top row twice, with left being the row count expected afterwards: 1, then 0.
        // Each deny opens a dialog whose tv_sure must be clicked. The wait uses the final copy n
        // because a lambda cannot capture the changing loop variable.
        for (int left = 1; left >= 0; left--) {
            list.getChildAt(0).findViewById(R.id.denyBtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("拒绝后无法恢复，是否确定拒绝?", text(dialog.getWindow().getDecorView(), R.id.tv_message));
            dialog.findViewById(R.id.tv_sure).performClick();
            final int n = left;
            waitUntil(() -> list.getAdapter().getItemCount() == n);
        }
        // Both fa-1 and fa-2 are gone from the store, not only from the list.
        assertNull(Store.get().find("followApplications", "id", "fa-1"));
        assertNull(Store.get().find("followApplications", "id", "fa-2"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void denyOfApplicationWithoutPatientInfoRemovesRow() {
        // Removing p6 leaves an application with no patient record behind it. The deny of that
        // row, fa-2, must still remove it.
        Store.get().remove("patients", "id", "p6");
        CheckInActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.denyBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNull(Store.get().find("followApplications", "id", "fa-2"));
    }

    @Test
    public void noApplicationsShowsNoDataView() {
        // All applications of d1 are removed before signing in. open is not used here, so
        // controller stays null.
        Store.get().remove("followApplications", "docId", "d1");
        signIn();
        CheckInActivity a = start(CheckInActivity.class);
        waitUntil(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recyclerView).getVisibility());
    }
}
