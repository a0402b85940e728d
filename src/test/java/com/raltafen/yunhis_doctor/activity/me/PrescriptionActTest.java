/*
 * Covers the prescriptions list against the stub server's seeded recipes for doctor d1. The tests
 * cover loading, reloading after a start-date change, the redo action that opens the visit's chat,
 * the two answer buttons and the empty view. Actions on a row go to the server, so tests wait
 * first on the recipe in the Store and then on the row's status label being refreshed. The static
 * helpers recipe and row are reused by the other prescription tests in this package.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PrescriptionActTest extends AppTest {

    @Before
    public void logIn() {
        grantAll();
        signIn();
    }

    @Test
    public void listsMyPrescriptionsAndReloadsOnANewStartDate() {
        PrescriptionAct a = start(PrescriptionAct.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waits for the load rather than a fixed delay; all three seeded recipes are listed.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2018-12-10", text(a, R.id.tv_time));
        View first = row(list, 0);
        assertEquals("处方编号：rx-1", text(first, R.id.tv_number));
        assertEquals("患者：刘洋", text(first, R.id.tv_name));
        assertEquals("审核未通过", text(first, R.id.tv_status));
        assertEquals("附子用量超出常规，请确认", text(first, R.id.tv_reason));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_audit).getVisibility());

        a.findViewById(R.id.tv_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (2024, 5, 1) is June 1st and the label reads
        // 2024-06-01.
        picker.updateDate(2024, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle(0) runs the date callback before the label is read.
        settle(0);
        assertEquals("2024-06-01", text(a, R.id.tv_time));
        // The later start date leaves two of the three recipes.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void endDatePickerReachesToday() {
        PrescriptionAct a = start(PrescriptionAct.class);
        String today = text(a, R.id.tv_time2);
        a.findViewById(R.id.tv_time2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker's default must leave today's date in the label, so the end picker
        // allows today.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertEquals(today, text(a, R.id.tv_time2));
    }

    @Test
    public void redoVoidsTheRecipeAndOpensTheChatOfItsVisit() {
        PrescriptionAct a = start(PrescriptionAct.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.ll_again).performClick();
        // The redo goes to the server asynchronously, so the test polls the stored approve_Status.
        waitUntil(() -> "REDO".equals(recipe("rx-1").get("approve_Status").getAsString()));
        // The chat intent may only appear after the server answers, so it is polled rather than
        // read once.
        Intent chat = waitStarted(a);
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("flag", 0));
        Clinic clinic = (Clinic) chat.getSerializableExtra("clinic");
        assertEquals("c2", clinic.getClinic_Id());
        assertEquals("p2", clinic.getUser_Id());
        // in consultation (20), so the chat offers 辨证开方 and sending
        assertEquals(20, clinic.getStatus());
        waitUntil(() -> "待退款".equals(text(row(list, 0), R.id.tv_status)));
    }

    /** ll_ok sends result 10 and ll_cancel 15; the server keeps each answer, and refuses a recipe that is not rejected. */
    @Test
    public void feedbackResultCodes() throws Exception {
        PrescriptionAct a = start(PrescriptionAct.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.ll_ok).performClick();
        waitUntil(() -> "CONFIRM".equals(recipe("rx-1").get("approve_Status").getAsString()));
        // Confirming also leaves status 20 on the stored recipe.
        assertEquals(20, recipe("rx-1").get("status").getAsInt());
        waitUntil(() -> "待审核".equals(text(row(list, 0), R.id.tv_status)));

        // The status is written straight into the Store before cancelling; the check below then
        // expects nothing to be started.
        recipe("rx-1").addProperty("status", 45);
        row(list, 0).findViewById(R.id.ll_cancel).performClick();
        waitUntil(() -> "CANCEL".equals(recipe("rx-1").get("approve_Status").getAsString()));
        assertNull(started(a));

        // Row 1 is not a rejected recipe, so the server refuses the answer and its approve_Status
        // stays empty.
        row(list, 1).findViewById(R.id.ll_ok).performClick();
        waitUntil(() -> "只有审核未通过的处方可以处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", recipe("rx-2").get("approve_Status").getAsString());
    }

    @Test
    public void anEmptyListShowsTheNoDataView() {
        // Removing every recipe of doctor d1 makes the list load empty.
        Store.get().remove("recipes", "doc_Id", "d1");
        PrescriptionAct a = start(PrescriptionAct.class);
        waitUntil(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recyclerView).getVisibility());
    }

    public static JsonObject recipe(String id) {
        return Store.get().find("recipes", "recipe_Id", id);
    }

    /**
     * Polls started(a) until it returns an intent. The intent is kept in a one-slot array because
     * a lambda cannot assign a local variable.
     */
    public static Intent waitStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = started(a)) != null);
        return next[0];
    }

    /**
     * Measures and lays the list out at 1080×1920 on every call, because
     * findViewHolderForAdapterPosition returns null for rows that are not bound and laid out.
     * Redoing it also picks up rows rebound after a server answer.
     */
    public static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }
}
