/*
 * Drives the login screen in Robolectric against the stub server's seeded doctor. typeAndLogin
 * fills both fields and clicks the button. Each test then waits on the activity's own reaction,
 * either finishing or showing a toast, before it checks what was started and what was saved. The
 * first test also shows that after a login saves the name and password, and once the first-launch
 * flag is cleared, the launch screen reaches the index with nothing typed.
 */
package com.raltafen.yunhis_doctor.activity.login;

import android.widget.EditText;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.LaunchActivity;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginLaunchActivityTest extends AppTest {

    /**
     * Both fields are set before the click because the click handler reads them at that moment;
     * the same activity instance can be reused for several attempts.
     */
    private static void typeAndLogin(LoginLaunchActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.login_name)).setText(name);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_btn).performClick();
    }

    // a login, then the next start logs in by itself
    @Test
    public void seededDoctorLogsInAndNextStartLogsInByItself() {
        grantAll();
        LoginLaunchActivity a = start(LoginLaunchActivity.class);
        typeAndLogin(a, TEL, PASSWORD);
        waitUntil(() -> a.isFinishing());
        assertEquals(IndexAct.class.getName(), started(a).getComponent().getClassName());
        assertEquals("d1", GlobalApp.getUserId_2());
        assertEquals(TEL, SpUtils.get(a, "doctor.LOGIN_NAME", ""));
        assertEquals(PASSWORD, SpUtils.get(a, "doctor.PASSWORD", ""));

        // Marks the first launch as done, so this start counts as a later one; reaching IndexAct
        // with no typing rests on the name and password saved just above.
        GlobalApp.setSP(LaunchActivity.FIRST_LAUNCH, LaunchActivity.FIRST_LAUNCH_FALSE);
        LaunchActivity next = start(LaunchActivity.class);
        waitUntil(() -> next.isFinishing());
        assertEquals(IndexAct.class.getName(), started(next).getComponent().getClassName());
    }

    // a refused login: the server's msg, the password cleared, the screen stays
    @Test
    public void wrongOrEmptyPasswordShowsServerMsgAndStays() {
        // Clears any user left over from another test, so the null check at the end proves this
        // refused login set none.
        GlobalApp.setUser_2(null);
        LoginLaunchActivity a = start(LoginLaunchActivity.class);
        typeAndLogin(a, TEL, "654321");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.login_password)).getText().toString());
        assertFalse(a.isFinishing());
        assertNull(started(a));

        // Without the reset, the wait below would pass at once on the first attempt's toast, which
        // is still stored.
        ShadowToast.reset();
        typeAndLogin(a, TEL, "");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(started(a));
        assertNull(GlobalApp.getUser_2());
        // A refused login leaves the password unsaved; the empty default stands for nothing
        // stored.
        assertEquals("", SpUtils.get(a, "doctor.PASSWORD", ""));
    }
}
