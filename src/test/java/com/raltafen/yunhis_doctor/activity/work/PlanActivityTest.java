/*
 * Drives the follow-up plan list and plan creation screens through their UI under Robolectric, and
 * checks both what the screens show and what ends up in the Store's "followupPlans" collection.
 * Each test signs in first. The list loads asynchronously, so openPlans waits for the single
 * seeded plan before anything is asserted. The creation test walks the whole path: list button,
 * create screen, inquiry form picker result, save, and then the list's activity result, which
 * makes the list reload to three rows. The last test clicks save with one field missing at a time
 * to pin down the validation order, then checks the unsaved-exit dialog.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.patient.FollowUpChooseInquiryActivity;
import com.raltafen.yunhis_doctor.bo.InquiryForm;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanActivityTest extends AppTest {

    /**
     * Reads the TextView with this id inside list row `row`. A row past the end gives null from
     * getChildAt and so a NullPointerException, and a non-TextView id fails the cast.
     */
    private static String text(LinearLayout list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The seed holds exactly one plan. Waiting for that count keeps assertions from running before
     * the asynchronous load has filled the list.
     */
    private static PlanActivity openPlans() {
        PlanActivity a = start(PlanActivity.class);
        LinearLayout list = a.findViewById(R.id.plan_list);
        waitUntil(() -> list.getChildCount() == 1);
        return a;
    }

    @Test
    public void plansListTheirTimeAndContent() {
        signIn();
        PlanActivity a = openPlans();
        LinearLayout list = a.findViewById(R.id.plan_list);
        assertEquals("问诊后一周回访", text(list, 0, R.id.plan_title));
        assertEquals("问诊完成后7天", text(list, 0, R.id.plan_time));
        assertEquals("文字：您好，最近身体恢复得怎么样？", text(list, 0, R.id.plan_content));
        // Only the started Intent is checked here; the create screen is not launched.
        a.findViewById(R.id.newPlanBtn).performClick();
        assertEquals(PlanCreateActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void newPlanPostsOnePlanPerContentAndListReloads() {
        signIn();
        PlanActivity plans = openPlans();
        plans.findViewById(R.id.newPlanBtn).performClick();
        // The Intent is kept so the list can later be answered with the same request, and that
        // answer is what reloads the list.
        Intent create = started(plans);
        PlanCreateActivity a = start(PlanCreateActivity.class, create);
        // Choosing "after clinic" makes the days field typed next the send-time value.
        a.findViewById(R.id.afterClinic).performClick();
        ((EditText) a.findViewById(R.id.afterClinicText)).setText("3");
        ((EditText) a.findViewById(R.id.titleText)).setText("问诊后三天回访");
        ((EditText) a.findViewById(R.id.textText)).setText("伤口还疼吗？");
        a.findViewById(R.id.inquiryBtn).performClick();
        Intent pick = started(a);
        assertEquals(FollowUpChooseInquiryActivity.class.getName(), pick.getComponent().getClassName());
        InquiryForm form = new InquiryForm();
        form.setId("tpl-1");
        form.setTitle("初诊问诊表");
        // The picker is answered with request code 10 and an InquiryForm under
        // PlanCreateActivity.INQUIRY_FORM. Only the id and title are set, because those are all
        // the test reads back.
        shadowOf(a).receiveResult(pick, 10, new Intent().putExtra(PlanCreateActivity.INQUIRY_FORM, form));
        assertEquals("初诊问诊表", ((TextView) a.findViewById(R.id.inquiryText)).getText().toString());

        a.findViewById(R.id.saveBtn).performClick();
        waitUntil(a::isFinishing);
        // A single save with both an inquiry form and text stores two plans with the same title.
        // The checks rely on their order: the sheet plan comes first, with item_Id1 set to the
        // form id "tpl-1", then the text plan, with days set to 3 from the field.
        List<JsonObject> stored = Store.get().where("followupPlans", "title", "问诊后三天回访");
        assertEquals(2, stored.size());
        assertEquals("SEND_SHEET", stored.get(0).get("plan_Action").getAsString());
        assertEquals("tpl-1", stored.get(0).get("item_Id1").getAsString());
        assertEquals("SEND_TEXT", stored.get(1).get("plan_Action").getAsString());
        assertEquals(3, stored.get(1).get("days").getAsInt());

        // Result code 0 with no data is enough to trigger the reload. The seeded plan plus the two
        // new ones make three rows, and row 2 shows the 3-day send time.
        shadowOf(plans).receiveResult(create, 0, null);
        LinearLayout list = plans.findViewById(R.id.plan_list);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("问诊完成后3天", text(list, 2, R.id.plan_time));
    }

    @Test
    public void planChecksStopSendingAndBackAsks() {
        signIn();
        // Started with no Intent from the list, so the form begins empty.
        PlanCreateActivity a = start(PlanCreateActivity.class);
        // Validation runs in a fixed order: send-time choice, content, title, then the send-time
        // value. Each later click fills only the field the previous toast asked for.
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择发送时间", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.beforeRecipe).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.beforeRecipeRadio)).isChecked());
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择发送内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.textText)).setText("记得复诊");
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.titleText)).setText("复诊提醒");
        a.findViewById(R.id.saveBtn).performClick();
        // Choosing "before recipe" still needs a send-time value, so the fourth save is refused as
        // well.
        assertEquals("请填写发送时间", ShadowToast.getTextOfLatestToast());
        // After the pause the collection still holds only the seeded plan, which shows that none
        // of the four refused saves posted anything.
        settle(200);
        assertEquals(1, Store.get().coll("followupPlans").size());

        a.findViewById(R.id.back_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("随访计划尚未保存，是否退出?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the screen open; the positive button, clicked further down,
        // finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(0);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(a.isFinishing());
    }
}
