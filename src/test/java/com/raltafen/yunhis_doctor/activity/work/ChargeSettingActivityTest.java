/*
 * Drives the fee and volunteer settings screen against the stub store. Each setting row opens an
 * option screen, and the test hands that screen's confirmed result back by hand. The settings
 * screen then saves the value to the server and shows what it reloads. open() waits for the first
 * fee to appear, so every test that uses it starts from loaded values. The volunteer part covers
 * the default count, the valid period set through date pickers, and the switch that hides the
 * period and writes a fixed period to the server.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChargeSettingActivityTest extends AppTest {

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static ChargeSettingActivity open() {
        signIn();
        ChargeSettingActivity a = start(ChargeSettingActivity.class);
        TextView first = a.findViewById(R.id.firstText);
        // 30.0 is the first fee as loaded; waiting for it ensures the load has returned before the
        // test touches any row.
        waitUntil(() -> "30.0".equals(text(first)));
        return a;
    }

    /** Opens the option list the row starts, taps option i, confirms and hands the result back. */
    private static void choose(ChargeSettingActivity a, int rowId, Class<? extends Activity> options, int i) {
        a.findViewById(rowId).performClick();
        Intent request = started(a);
        assertEquals(options.getName(), request.getComponent().getClassName());
        // The option screen is started here with the same intent, because the test has to run it
        // itself.
        Activity o = start(options, request);
        ListView list = o.findViewById(R.id.option_list);
        list.getAdapter().getView(i, null, list).performClick();
        o.findViewById(R.id.confirmBtn).performClick();
        // The option screen's result code and data are passed back to the calling screen as if it
        // had returned them.
        shadowOf(a).receiveResult(request, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
    }

    private static JsonObject volunteerSetting() {
        // set-d1-40 is the store record that the volunteer count and period are saved to.
        return Store.get().find("settings", "id", "set-d1-40");
    }

    private static long stamp(String s) throws Exception {
        // Parses a local time at minute precision into the millisecond value the store keeps for
        // the period bounds.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(s).getTime();
    }

    @Test
    public void feeChangeIsSavedAndReloadedFromTheServer() {
        ChargeSettingActivity a = open();
        assertEquals("20.0", text(a.findViewById(R.id.furtherText)));
        a.findViewById(R.id.firstText).performClick();
        Intent request = started(a);
        // The first fee row opens the option screen with request code 4.
        assertEquals(4, request.getIntExtra("REQUEST_CODE", 0));
        ChangeSettingDoubleActivity o = start(ChangeSettingDoubleActivity.class, request);
        ListView list = o.findViewById(R.id.option_list);
        // Six options are offered, and the option at index 4, the current fee, is shown ticked.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.option_check).getVisibility());
        list.getAdapter().getView(5, null, list).performClick();
        o.findViewById(R.id.confirmBtn).performClick();
        // The option screen finishes with code 20 and puts the chosen fee into OPTION_TEXT as a
        // double.
        assertEquals(20, shadowOf(o).getResultCode());
        assertEquals(50.0, shadowOf(o).getResultIntent().getDoubleExtra("OPTION_TEXT", 0), 0);

        shadowOf(a).receiveResult(request, 20, shadowOf(o).getResultIntent());
        TextView first = a.findViewById(R.id.firstText);
        waitUntil(() -> "50.0".equals(text(first)));
        // The first fee is stored under chg-d1-100.
        assertEquals(50.0, Store.get().find("chargings", "key", "chg-d1-100").get("value").getAsDouble(), 0);
    }

    @Test
    public void refusedFeeChangeShowsServerMsg() {
        ChargeSettingActivity a = open();
        // Removing the record of the further fee makes the server refuse the change. Its message
        // is shown as a toast, and the row keeps 20.0.
        Store.get().remove("chargings", "key", "chg-d1-101");
        choose(a, R.id.furtherText, ChangeSettingDoubleActivity.class, 3);
        waitUntil(() -> "收费项不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20.0", text(a.findViewById(R.id.furtherText)));
    }

    @Test
    public void feeOutsideTheOptionsConfirmsNothingAndStays() {
        // The stored fee is set to 25.0 before sign-in, a value outside the options, so no option
        // starts ticked.
        Store.get().find("chargings", "key", "chg-d1-100").addProperty("value", 25.0);
        signIn();
        ChargeSettingActivity a = start(ChargeSettingActivity.class);
        TextView first = a.findViewById(R.id.firstText);
        waitUntil(() -> "25.0".equals(text(first)));
        first.performClick();
        ChangeSettingDoubleActivity o = start(ChangeSettingDoubleActivity.class, started(a));
        // Confirming with nothing ticked must leave the option screen open.
        o.findViewById(R.id.confirmBtn).performClick();
        assertFalse(o.isFinishing());
    }

    @Test
    public void defaultVolunteerCountIsSavedAndReloaded() {
        ChargeSettingActivity a = open();
        assertEquals("5", text(a.findViewById(R.id.defaultVolunteerText)));
        // Option 2 of the count screen is 10, and the saved value lands in range_Equal.
        choose(a, R.id.defaultVolunteerText, ChangeSettingIntActivity.class, 2);
        TextView count = a.findViewById(R.id.defaultVolunteerText);
        waitUntil(() -> "10".equals(text(count)));
        assertEquals(10, volunteerSetting().get("range_Equal").getAsInt());
    }

    @Test
    public void volunteerSwitchOffSends1997AndDatesSetThePeriod() throws Exception {
        ChargeSettingActivity a = open();
        View switchBtn = a.findViewById(R.id.switchBtn);
        View period = a.findViewById(R.id.ll_data);
        // The period row is shown while the switch is on.
        assertEquals(View.VISIBLE, period.getVisibility());

        a.findViewById(R.id.startDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is the third month; the start is saved as
        // that day at 00:00.
        picker.updateDate(2025, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> volunteerSetting().get("valid_Time_Start").getAsLong() == stamp("2025/03/01 00:00"));
        TextView start = a.findViewById(R.id.startDate);
        waitUntil(() -> "2025/03/01".equals(text(start)));

        a.findViewById(R.id.endDate).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is likewise the sixth month; the end is saved as the chosen day at 23:59.
        picker.updateDate(2031, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> volunteerSetting().get("valid_Time_End").getAsLong() == stamp("2031/06/30 23:59"));

        // Turning the switch off hides the period at once. It then writes a fixed one-day period,
        // start at 00:00 and end at 23:59, which the end label shows after the reload.
        switchBtn.performClick();
        assertEquals(View.GONE, period.getVisibility());
        waitUntil(() -> volunteerSetting().get("valid_Time_End").getAsLong() == stamp("1997/01/01 23:59"));
        assertEquals(stamp("1997/01/01 00:00"), volunteerSetting().get("valid_Time_Start").getAsLong());
        TextView end = a.findViewById(R.id.endDate);
        waitUntil(() -> "1997/01/01".equals(text(end)));
        assertEquals(View.GONE, period.getVisibility());
    }
}
