/*
 * Exercises the 我 tab of IndexAct. Each test signs in, builds IndexAct through setup, taps rb_four
 * and takes the tab's view from MeFragment.getInstance(). The tests cover logout, the summary
 * figures, the in-service switch and the customer-service call. The switch's state is checked in
 * two places: the doctor d1 record in the stub Store, read by storedInService, and
 * GlobalApp.isInService. dialog and press are used as a pair: dialog asserts the latest dialog's
 * message and returns it, and press clicks one of its buttons and lets the outcome run.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.index.StatisticActivity;
import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.SpUtils;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.syvovex.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我 tab of IndexAct. */
public class MeFragmentTest extends AppTest {

    private ActivityController<IndexAct> controller;
    private IndexAct index;
    private View me;

    @Before
    public void openMeTab() {
        signIn();
        // setup() drives the activity through create, start and resume, so its views exist before
        // the tab button is clicked.
        controller = Robolectric.buildActivity(IndexAct.class).setup();
        index = controller.get();
        index.findViewById(R.id.rb_four).performClick();
        me = MeFragment.getInstance().getView();
        settle(300);
        // Clearing the shadow's record means any dialog shown during startup cannot be taken for
        // one the test opens itself.
        ShadowAlertDialog.reset();
    }

    @After
    public void close() {
        // let the answers still on their way land before the next test
        settle(300);
        // The activity is destroyed only after the settle above, so late answers reach a live
        // activity rather than a destroyed one.
        controller.destroy();
    }

    private static int storedInService() {
        // Reads the inService integer straight from the stub server's record for doctor d1, so it
        // shows what the app actually sent, not just what the screen shows.
        return Store.get().find("doctors", "id", "d1").get("inService").getAsInt();
    }

    private static AlertDialog dialog(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // The short settle lets work posted by the button's handler run before the caller asserts
        // on it.
        settle(50);
    }

    @Test
    public void logoutAfterConfirmReturnsToLogin() {
        me.findViewById(R.id.logoutBtn).performClick();
        press(dialog("确认要退出吗?"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(index.isFinishing());
        Intent intent = started(index);
        assertEquals(LoginLaunchActivity.class.getName(), intent.getComponent().getClassName());
        // A bitwise test, so other flags set on the login intent do not fail the check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The default "x" differs from the expected "", so this check passes only when the
        // password was written as an empty string.
        assertEquals("", SpUtils.get(index, "doctor.PASSWORD", "x"));
        assertEquals("", GlobalApp.getSP("doctor.PASSWORD"));
        assertNull(GlobalApp.getUser_2());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void summaryShowsDoctorAndFigures() {
        assertEquals("张明", ((TextView) me.findViewById(R.id.doctorName)).getText().toString());
        // The fans count is the signal that the figures have arrived. The later figures are read
        // without waiting, so they must already be filled by then.
        waitUntil(() -> "3".equals(((TextView) me.findViewById(R.id.fansNumber)).getText().toString()));
        assertEquals("5", ((TextView) me.findViewById(R.id.clinicNum)).getText().toString());
        // startsWith accepts any suffix after the number, for example "60.00" or "60元".
        assertTrue(((TextView) me.findViewById(R.id.clinicFee)).getText().toString().startsWith("60"));
        assertTrue(((TextView) me.findViewById(R.id.cFee)).getText().toString().startsWith("50"));
        me.findViewById(R.id.goStatistic).performClick();
        assertEquals(StatisticActivity.class.getName(), started(index).getComponent().getClassName());
    }

    @Test
    public void switchClosesAfterConfirmAndOpensAtOnce() {
        SwitchButton sw = me.findViewById(R.id.switchBtn);
        assertTrue(sw.isChecked());
        sw.performClick();
        // In this dialog, the negative button is the one that confirms closing. The third test
        // shows the positive button leaving the switch on.
        press(dialog("你确认要关闭就诊吗?"), AlertDialog.BUTTON_NEGATIVE);
        // Both the stored record and the app-wide flag must drop to 0 before the switch is
        // expected off.
        waitUntil(() -> storedInService() == 0 && GlobalApp.isInService() == 0);
        assertFalse(sw.isChecked());

        ShadowAlertDialog.reset();
        sw.performClick();
        // Turning the clinic back on asks nothing: no dialog is recorded, and the request goes out
        // directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitUntil(() -> storedInService() == 1 && GlobalApp.isInService() == 1);
        assertTrue(sw.isChecked());
    }

    // the switch's rules: set from code it sends nothing; cancel turns it back; a refusal turns it back
    @Test
    public void switchFromCodeCancelAndServerErrorKeepClinicOpen() {
        // Each part checks that the server still holds 1 afterwards, so none of the three paths
        // may send a close request that succeeds.
        SwitchButton sw = me.findViewById(R.id.switchBtn);
        sw.setChecked(false);
        settle(200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, storedInService());
        // Calling onResume by hand must turn the switch back on, matching the unchanged in-service
        // value of 1.
        MeFragment.getInstance().onResume();
        assertTrue(sw.isChecked());

        sw.performClick();
        press(dialog("你确认要关闭就诊吗?"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(sw.isChecked());
        settle(200);
        assertEquals(1, storedInService());

        // With d1 gone, the close request is refused. The switch must flip back on, and the
        // refusal text appears as a toast.
        Store.get().remove("doctors", "id", "d1");
        sw.performClick();
        press(dialog("你确认要关闭就诊吗?"), AlertDialog.BUTTON_NEGATIVE);
        // The switch turns back only when the refusal arrives, so the test waits for it.
        waitUntil(() -> sw.isChecked());
        assertEquals("医生不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GlobalApp.isInService());
    }

    @Test
    public void customServiceCallsAfterConfirm() {
        me.findViewById(R.id.customServiceBtn).performClick();
        press(dialog("确认拨打000-12345678?"), AlertDialog.BUTTON_POSITIVE);
        Intent call = started(index);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number shown with a dash in the dialog is dialled without it.
        assertEquals("tel:00012345678", call.getDataString());
    }
}
