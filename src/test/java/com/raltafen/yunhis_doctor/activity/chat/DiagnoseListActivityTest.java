/*
 * Exercises one clinic's diagnosis list and its add-diagnosis search against the store the server
 * answers from. open() builds the starting list from the store's c2 diagnoses, so the rows shown
 * and the store agree at start. Each test then clicks, waits for the asynchronous reload, and
 * checks both the rows and the store. The search tests type and advance the main looper past the
 * input pause before reading results. The failure test points GlobalApp.server at a dead port and
 * restores it in finally, so later tests reach the server again.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Diagnose;
import com.raltafen.yunhis_doctor.bo.EmrSheet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiagnoseListActivityTest extends AppTest {

    /** The diagnoses screen of clinic c2 with the list it is handed. */
    static DiagnoseListActivity open() {
        // The sheet carries only clinic id c2, which ties the screen to the same rows the store is
        // filtered on below.
        EmrSheet sheet = new EmrSheet();
        sheet.setClinic_Id("c2");
        ArrayList<Diagnose> given = new ArrayList<>();
        // Each stored c2 diagnosis is turned into a Diagnose by Gson, so the handed list matches
        // the store; the first test expects two of them.
        for (JsonObject o : Store.get().where("diagnoses", "clinic_Id", "c2")) {
            given.add(new Gson().fromJson(o, Diagnose.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnoseListActivity.class);
        intent.putExtra(DiagnoseListActivity.EMRSHEET, sheet);
        intent.putExtra("DIAGNOSE", given);
        return start(DiagnoseListActivity.class, intent);
    }

    /**
     * Rows are direct children of the LinearLayout, not adapter items, so a row is fetched by
     * child index.
     */
    static String name(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.diagnose_name)).getText().toString();
    }

    /** Types into the search box and lets the 300 ms pause pass. */
    static void type(EditText box, String text) {
        box.setText(text);
        // Idling the main looper for 300 ms releases the search the screen delays after each edit;
        // a shorter idle would leave it pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static ListAdapter results(ListView list) {
        // The list carries header views, so its adapter is a HeaderViewListAdapter; counts are
        // taken from the wrapped adapter so headers are not counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listAndDeleteReloadsFromTheServer() {
        signIn();
        DiagnoseListActivity a = open();
        LinearLayout rows = a.findViewById(R.id.diagnoseList);
        // Two rows for the two handed diagnoses, in store order: 慢性胃炎, then 胃脘痛.
        assertEquals(2, rows.getChildCount());
        assertEquals("慢性胃炎", name(rows, 0));
        assertEquals("胃脘痛", name(rows, 1));

        // Deleting the second row must remove dg-2 from the store and reload the list, so the test
        // waits for one row before checking that find returns null.
        rows.getChildAt(1).findViewById(R.id.deleteBtn).performClick();
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("慢性胃炎", name(rows, 0));
        assertEquals(null, Store.get().find("diagnoses", "id", "dg-2"));
    }

    @Test
    public void searchWithTheKindFilterAndAddTheTappedOne() {
        signIn();
        DiagnoseListActivity a = open();
        a.findViewById(R.id.addBtn).performClick();
        // The add button starts AddDiagnoseActivity for a result; the test starts that screen
        // itself from the recorded intent and later feeds the result back by hand.
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        AddDiagnoseActivity s = start(AddDiagnoseActivity.class, add.intent);
        ListView list = s.findViewById(R.id.bounceListView);
        EditText box = s.findViewById(R.id.searchText);

        // 中 only at first
        type(box, "头痛");
        // getView builds the row afresh from the adapter, so its type text can be read without the
        // list being laid out.
        waitUntil(() -> results(list).getCount() == 1);
        assertEquals("中", ((TextView) results(list).getView(0, null, list).findViewById(R.id.diagnose_type)).getText().toString());
        // 中 and 西
        s.findViewById(R.id.western).performClick();
        type(box, "头痛");
        waitUntil(() -> results(list).getCount() == 2);
        // 西 only
        s.findViewById(R.id.chinese).performClick();
        type(box, "TT");
        waitUntil(() -> results(list).getCount() == 1
                && "西".equals(((TextView) results(list).getView(0, null, list).findViewById(R.id.diagnose_type)).getText().toString()));

        // Tapping a result must add it and close the screen with result code
        // ADD_DIAGNOSE_ACTIVITY.
        results(list).getView(0, null, list).performClick();
        waitUntil(s::isFinishing);
        assertEquals(AddDiagnoseActivity.ADD_DIAGNOSE_ACTIVITY, shadowOf(s).getResultCode());
        // The result is handed to the list screen by hand; it then reloads to three rows with 头痛
        // last.
        shadowOf(a).receiveResult(add.intent, shadowOf(s).getResultCode(), null);
        LinearLayout rows = a.findViewById(R.id.diagnoseList);
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("头痛", name(rows, 2));
        // The store must hold the new diagnosis with code R51 under clinic c2; OR-ing over every
        // row makes its position irrelevant.
        boolean stored = false;
        for (JsonObject d : Store.get().where("diagnoses", "clinic_Id", "c2")) {
            stored |= "R51".equals(d.get("diagnosis_Code").getAsString());
        }
        assertTrue(stored);
    }

    @Test
    public void searchAndAddThatCannotReachTheServerAreReported() {
        signIn();
        DiagnoseListActivity a = open();
        a.findViewById(R.id.addBtn).performClick();
        AddDiagnoseActivity s = start(AddDiagnoseActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        ListView list = s.findViewById(R.id.bounceListView);
        EditText box = s.findViewById(R.id.searchText);
        type(box, "头痛");
        // A first search at the working server leaves one result that the failing add below can
        // tap.
        waitUntil(() -> results(list).getCount() == 1);
        // The address is saved so finally restores it whether or not the checks pass.
        String server = GlobalApp.server;
        // nothing listens on port 1: the requests fail as with the network down
        GlobalApp.server = "http://api.clinic.example:1";
        try {
            type(box, "TT");
            waitUntil(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(s.loading);
            // Counting toasts before the tap lets the wait detect a new toast even though its text
            // equals the previous one.
            int shown = ShadowToast.shownToastCount();
            results(list).getView(0, null, list).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() == shown + 1);
        } finally {
            GlobalApp.server = server;
        }
        // After the failed add the screen stays open, shows the network-error text again and has
        // loading back at null.
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(s.loading);
        assertFalse(s.isFinishing());
    }
}
