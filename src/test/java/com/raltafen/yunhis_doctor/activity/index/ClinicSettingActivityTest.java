/*
 * Tests the clinic schedule screen. It shows seven weekday rows with morning, noon and evening
 * boxes, plus a service switch, all loaded from the signed-in doctor's data. The first test
 * toggles two boxes and the switch, then saves. It checks that the local service flag, the doctor
 * record and the arrange rows in the store all match. The second test checks that the switch
 * starts from the server's flag and that saving without touching it keeps it.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClinicSettingActivityTest extends AppTest {

    @Test
    public void weeklyScheduleAndServiceSwitchAreSaved() {
        signIn();
        // signIn leaves the doctor in service (1); the first test turns it off and expects 0
        // afterwards.
        assertEquals(1, GlobalApp.isInService());
        ClinicSettingActivity a = start(ClinicSettingActivity.class);
        ListView week = a.findViewById(R.id.weekList);
        // The adapter is only set once the schedule has loaded, so rows built before that would
        // not exist.
        waitUntil(() -> week.getAdapter() != null);
        // One row per weekday, Monday first.
        View[] rows = new View[7];
        for (int i = 0; i < 7; i++) {
            rows[i] = week.getAdapter().getView(i, null, week);
        }
        assertEquals("星期一", ((TextView) rows[0].findViewById(R.id.dayText)).getText().toString());
        // Loaded schedule: Monday morning and Wednesday noon are on, Tuesday evening is off.
        assertTrue(((CheckBox) rows[0].findViewById(R.id.morningCheck)).isChecked());
        assertTrue(((CheckBox) rows[2].findViewById(R.id.noonCheck)).isChecked());
        assertFalse(((CheckBox) rows[1].findViewById(R.id.eveningCheck)).isChecked());

        // The click goes to the wrapper around each box, which toggles the box inside: Monday
        // morning turns off and Tuesday evening turns on.
        rows[0].findViewById(R.id.morningCheckWrapper).performClick();
        rows[1].findViewById(R.id.eveningCheckWrapper).performClick();
        assertTrue(((CheckBox) rows[1].findViewById(R.id.eveningCheck)).isChecked());
        // a redrawn row keeps the boxes as the user left them
        View redrawn = week.getAdapter().getView(0, null, week);
        assertFalse(((CheckBox) redrawn.findViewById(R.id.morningCheck)).isChecked());
        // Flips the service switch from on to off.
        a.switchBtn.performClick();
        a.findViewById(R.id.saveBtn).performClick();
        waitUntil(a::isFinishing);

        assertEquals(0, GlobalApp.isInService());
        // Saving writes the flag both to GlobalApp and to the d1 doctor record.
        assertEquals(0, Store.get().find("doctors", "id", "d1").get("inService").getAsInt());
        // Each slot key joins day_In_Week and ampm, for example 二 + 晚上 = 二晚上.
        List<String> slots = new ArrayList<>();
        for (JsonObject s : Store.get().where("arranges", "docId", "d1")) {
            slots.add(s.get("day_In_Week").getAsString() + s.get("ampm").getAsString());
        }
        // The saved set is exactly Tuesday evening, Wednesday afternoon (the noon box is stored as
        // 下午) and Friday morning. Monday morning is gone.
        assertEquals(3, slots.size());
        assertTrue(slots.contains("二晚上"));
        assertTrue(slots.contains("三下午"));
        assertTrue(slots.contains("五上午"));
    }

    @Test
    public void switchShowsAndKeepsTheServersServiceFlag() {
        signIn();
        // Changing the store before the screen opens makes the switch's starting state come from
        // the server's flag, not from the signed-in default.
        Store.get().find("doctors", "id", "d1").addProperty("inService", 0);
        ClinicSettingActivity a = start(ClinicSettingActivity.class);
        ListView week = a.findViewById(R.id.weekList);
        waitUntil(() -> week.getAdapter() != null);
        assertFalse(a.switchBtn.isChecked());
        a.findViewById(R.id.saveBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals(0, Store.get().find("doctors", "id", "d1").get("inService").getAsInt());
    }
}
