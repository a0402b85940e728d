/*
 * Tests the older prescription list. Each test copies a seeded recipe under id rx-9 with the
 * current time, so exactly one row is listed, then signs in and opens the list. The rx-1 copy
 * checks the row text, the start-date dialog and the detail intent. The rx-2 copy checks the
 * status label of a valid recipe.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Prescription;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.me.PrescriptionActTest.recipe;
import static org.junit.Assert.assertEquals;

/** The old prescription list, which nothing opens: the last month's recipes. */
public class PrescriptionActivityTest extends AppTest {

    @Test
    public void listsThisMonthsRecipesWithDateDialogsAndOpensTheDetail() {
        // deepCopy lets the id and time change without touching the seeded rx-1 row.
        JsonObject today = recipe("rx-1").deepCopy();
        today.addProperty("recipe_Id", "rx-9");
        today.addProperty("create_Time", System.currentTimeMillis());
        // The copy is added before signIn and start, so the first load already sees it.
        Store.get().add("recipes", today);
        grantAll();
        signIn();
        PrescriptionActivity a = start(PrescriptionActivity.class);
        ListView list = a.findViewById(R.id.prescription_list);
        // Only the copy dated now is counted; none of the seeded recipes is listed.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("刘洋", text(row, R.id.prescription_name));
        assertEquals("rx-9", text(row, R.id.prescription_number));
        // The copy keeps rx-1's rejected state, so the unApprove marker shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unApprove).getVisibility());

        a.findViewById(R.id.startTimeText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May in the zero-based picker, so the label reads 2024-05-01.
        picker.updateDate(2024, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertEquals("2024-05-01", text(a, R.id.startTimeText));

        row.performClick();
        Intent next = started(a);
        assertEquals(PrescriptionDetailMineActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the row's Prescription under PRESCRIPTION_ITEM.
        assertEquals("rx-9", ((Prescription) next.getSerializableExtra("PRESCRIPTION_ITEM")).getRecipe_Id());
    }

    @Test
    public void aValidRecipeReadsValid() {
        JsonObject today = recipe("rx-2").deepCopy();
        today.addProperty("recipe_Id", "rx-9");
        today.addProperty("create_Time", System.currentTimeMillis());
        Store.get().add("recipes", today);
        grantAll();
        signIn();
        PrescriptionActivity a = start(PrescriptionActivity.class);
        ListView list = a.findViewById(R.id.prescription_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("有效", text(list.getAdapter().getView(0, null, list), R.id.prescription_status));
    }
}
