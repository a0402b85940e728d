/*
 * Checks the detail screen of one prescription, opened either from a hand-built intent or from a
 * row of the prescriptions list. The screen loads the recipe and its fees from the stub server,
 * and only a rejected recipe wires the answer buttons. For rx-1, confirming finishes the screen
 * with result 10 and updates the Store. Once that result is fed back to the list, the row reloads
 * as 待审核 with its audit buttons hidden.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.model.PrescriptionRes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.raltafen.yunhis_doctor.activity.me.PrescriptionActTest.recipe;
import static com.raltafen.yunhis_doctor.activity.me.PrescriptionActTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PrescriptionDetailMineActivityTest extends AppTest {

    @Before
    public void logIn() {
        grantAll();
        signIn();
    }

    /** As my prescriptions › row ll_pre sends it. */
    private static PrescriptionDetailMineActivity open(String recipeId, String clinicId) {
        // Only the two ids are set; the test shows the screen fills everything else from the
        // server.
        PrescriptionRes.ObjectBean.RecipesBean bean = new PrescriptionRes.ObjectBean.RecipesBean();
        bean.setRecipe_Id(recipeId);
        bean.setClinic_Id(clinicId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrescriptionDetailMineActivity.class);
        intent.putExtra("PRESCRIPTION_ITEM", bean);
        return start(PrescriptionDetailMineActivity.class, intent);
    }

    @Test
    public void showsTheRecipeWithItsUnpaidFees() {
        PrescriptionDetailMineActivity a = open("rx-2", "c3");
        waitUntil(() -> "赵敏".equals(text(a, R.id.prescription_name)));
        assertEquals("rx-2", text(a, R.id.prescription_number));
        assertEquals("内科", text(a, R.id.prescription_dept));
        assertEquals("中心药房", text(a, R.id.prescription_pharmacy));
        assertEquals("张明", text(a, R.id.prescription_doctor));
        assertEquals(View.VISIBLE, a.findViewById(R.id.unpaid).getVisibility());
        // The price is polled on its own, because it may fill after the name.
        waitUntil(() -> "￥32.0".equals(text(a, R.id.prescription_price2)));
        assertEquals(View.GONE, a.findViewById(R.id.reject).getVisibility());
        // only a rejected recipe wires the answer buttons
        a.findViewById(R.id.confirmBtn).performClick();
        // Gives a click handler time to act, so the checks below show that nothing happened.
        settle(300);
        assertFalse(a.isFinishing());
        assertEquals("", recipe("rx-2").get("approve_Status").getAsString());
    }

    @Test
    public void aRejectedRecipeIsConfirmedWithResult10AndTheListReloads() {
        PrescriptionAct list = start(PrescriptionAct.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        row(rows, 0).findViewById(R.id.ll_pre).performClick();
        // Uses the list's own intent, so the screen gets exactly what ll_pre sends.
        Intent detail = started(list);
        PrescriptionDetailMineActivity a = start(PrescriptionDetailMineActivity.class, detail);
        waitUntil(() -> a.findViewById(R.id.reject).getVisibility() == View.VISIBLE);
        assertEquals("附子用量超出常规，请确认", text(a, R.id.reason));
        assertEquals("胃脘痛", text(a, R.id.prescription_diagnose1));
        assertEquals("慢性胃炎", text(a, R.id.prescription_diagnose2));
        assertEquals("党参15g、白术12g、制附子30g", text(a, R.id.prescription_detail));
        a.findViewById(R.id.confirmBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals("CONFIRM", recipe("rx-1").get("approve_Status").getAsString());
        // Robolectric does not deliver the result by itself; receiveResult hands result 10 to the
        // list, which then reloads.
        shadowOf(list).receiveResult(detail, 10, null);
        waitUntil(() -> "待审核".equals(text(row(rows, 0), R.id.tv_status)));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.ll_audit).getVisibility());
    }
}
