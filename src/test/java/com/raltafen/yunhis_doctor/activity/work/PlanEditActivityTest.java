/*
 * Checks that the plan edit screen saves the way plan creation does. With a title and text typed
 * in by @Before, choosing "after clinic" with 3 days adds one text plan to "followupPlans", while
 * saving with no send time chosen is refused with a toast and the screen stays open.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Edit follow-up plan, which nothing opens: it posts a new plan like plan creation. */
public class PlanEditActivityTest extends AppTest {

    private PlanEditActivity a;

    @Before
    public void open() {
        grantAll();
        signIn();
        a = start(PlanEditActivity.class);
        ((EditText) a.findViewById(R.id.titleText)).setText("服药提醒");
        ((EditText) a.findViewById(R.id.textText)).setText("请按时服药");
    }

    @Test
    public void postsATextPlanDaysAfterTheClinic() {
        // Counting before the save lets the +1 check hold whatever the seed contains.
        int before = Store.get().coll("followupPlans").size();
        a.findViewById(R.id.afterClinic).performClick();
        ((EditText) a.findViewById(R.id.afterClinicText)).setText("3");
        a.findViewById(R.id.saveBtn).performClick();
        waitUntil(a::isFinishing);
        List<JsonObject> plans = Store.get().where("followupPlans", "title", "服药提醒");
        assertEquals(before + 1, Store.get().coll("followupPlans").size());
        // Taking index 0 relies on no seeded plan having the title "服药提醒".
        JsonObject plan = plans.get(0);
        assertEquals("SEND_TEXT", plan.get("plan_Action").getAsString());
        assertEquals("请按时服药", plan.get("content").getAsString());
        // day_Type carries the label "问诊完成" and days carries the number typed in. user_Id is d1,
        // the account signed in by @Before.
        assertEquals("问诊完成", plan.get("day_Type").getAsString());
        assertEquals(3, plan.get("days").getAsInt());
        assertEquals("d1", plan.get("user_Id").getAsString());
    }

    @Test
    public void noSendTimeIsRefusedBeforeSending() {
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择发送时间", ShadowToast.getTextOfLatestToast());
        // The pause gives any pending finish a chance to run, so isFinishing being false shows the
        // refusal held.
        settle(200);
        assertFalse(a.isFinishing());
    }
}
