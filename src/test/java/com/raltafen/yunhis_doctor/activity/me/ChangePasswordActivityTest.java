/*
 * Exercises the password form in both its forgotten-password mode and its change mode against the
 * stub server. The server's Store lets the tests read the SMS code it issued and the doctor's
 * stored password. fillForm is the shared path: it requests a code for TEL, reads that code from
 * the Store and fills both password fields. It also records the activity in form, so the @After
 * hook can stop the countdown. Each test then saves and checks the outcome: an MD5 hash in the
 * Store, the activity finishing and the login screen started, or, for bad input, a toast with the
 * stored password unchanged.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.fragment.index.MeFragment;
import com.raltafen.yunhis_doctor.util.MD5Util;
import com.raltafen.yunhis_doctor.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends AppTest {

    /**
     * Set only once fillForm has started a countdown. It stays null in a test that never requested
     * a code, and stopCountdown then does nothing.
     */
    private ChangePasswordActivity form;

    /** Ends the 60 s countdown thread, so it posts to no later test. */
    @After
    public void stopCountdown() {
        if (form != null) {
            // Zeroing count lets the countdown thread end; settle(1100) lets 1100 ms pass so the
            // thread can see the zero before the next test starts.
            form.count = 0;
            settle(1100);
        }
    }

    private static String storedPassword() {
        // Reads the seeded doctor's row straight from the stub store, so the assertions see what
        // the server saved rather than what the form shows.
        return Store.get().find("doctors", "tel", TEL).get("password").getAsString();
    }

    private static void set(ChangePasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for the SMS code and types it with the new password twice; returns the code. */
    private String fillForm(ChangePasswordActivity a, String password) {
        set(a, R.id.register_name, TEL);
        a.findViewById(R.id.getVerifyBtn).performClick();
        // The Store lookup below only finds a code after the server has answered, which is why
        // this waits for the success toast first.
        waitUntil(() -> "已发送验证码到手机".equals(ShadowToast.getTextOfLatestToast()));
        form = a;
        // No SMS is delivered in tests, so the issued code is taken from the stub store.
        String code = Store.get().find("securityCodes", "tel", TEL).get("code").getAsString();
        set(a, R.id.verify_code, code);
        set(a, R.id.register_password, password);
        set(a, R.id.register_password_check, password);
        return code;
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        LoginLaunchActivity login = start(LoginLaunchActivity.class);
        login.findViewById(R.id.forget_password).performClick();
        // The forget-password link's own intent carries the mode, so the form opens in
        // forgotten-password mode, as its header shows.
        Intent intent = started(login);
        ChangePasswordActivity a = start(ChangePasswordActivity.class, intent);
        assertEquals("忘记密码", ((TextView) a.findViewById(R.id.headerText)).getText().toString());

        String code = fillForm(a, "abc123");
        // the 60 s wait: the button counts down and a second click sends nothing
        settle(100);
        Button verify = a.findViewById(R.id.getVerifyBtn);
        // A digits-only label on the button shows that the countdown is running.
        assertTrue(verify.getText().toString().matches("\\d+"));
        verify.performClick();
        settle(300);
        // The stored code is still the first one, so the click during the countdown requested no
        // new code.
        assertEquals(code, Store.get().find("securityCodes", "tel", TEL).get("code").getAsString());

        assertTrue(a.findViewById(R.id.saveChangeBtn).isEnabled());
        a.findViewById(R.id.saveChangeBtn).performClick();
        waitUntil(() -> a.isFinishing());
        // The server keeps the MD5 of the new password; both sides are lower-cased so the case of
        // the hex digits cannot fail the check.
        assertEquals(MD5Util.md5("abc123").toLowerCase(), storedPassword().toLowerCase());
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginLaunchActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void changePasswordFromMeTabClosesInfoAndLogsOut() {
        signIn();
        IndexAct index = start(IndexAct.class);
        MeFragment.getInstance().getView().findViewById(R.id.changePasswordBtn).performClick();
        Intent intent = started(index);
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        // Started so the test can check that a successful change also finishes this info screen.
        MeInfoActivity info = start(MeInfoActivity.class);
        ChangePasswordActivity a = start(ChangePasswordActivity.class, intent);
        assertEquals("修改密码", ((TextView) a.findViewById(R.id.headerText)).getText().toString());

        fillForm(a, "xyz789");
        a.findViewById(R.id.saveChangeBtn).performClick();
        waitUntil(() -> a.isFinishing());
        assertEquals(MD5Util.md5("xyz789").toLowerCase(), storedPassword().toLowerCase());
        assertTrue(info.isFinishing());
        Intent next = started(a);
        assertEquals(LoginLaunchActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must be started as a new task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The default "x" makes this prove that the saved password was set to empty, not merely
        // missing.
        assertEquals("", SpUtils.get(a, "doctor.PASSWORD", "x"));
        assertNull(GlobalApp.getUser_2());
    }

    // the checks made before sending, and a wrong code refused by the server
    @Test
    public void invalidInputIsRefusedAndPasswordKept() {
        Intent intent = new Intent(GlobalApp.context, ChangePasswordActivity.class);
        intent.putExtra(ChangePasswordActivity.FORGET_OR_CHANGE, ChangePasswordActivity.FORGET);
        ChangePasswordActivity a = start(ChangePasswordActivity.class, intent);
        set(a, R.id.register_name, "1380000");
        a.findViewById(R.id.getVerifyBtn).performClick();
        assertEquals("无效手机号", ShadowToast.getTextOfLatestToast());
        // Gives any request that might have been sent time to land, so the null below shows that
        // none was sent.
        settle(200);
        assertNull(Store.get().find("securityCodes", "tel", TEL));

        String code = fillForm(a, "abc123");
        set(a, R.id.register_password_check, "abc124");
        a.findViewById(R.id.saveChangeBtn).performClick();
        // The mismatch is caught locally, so the toast is already there when the click returns.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        set(a, R.id.register_password, "abc12");
        set(a, R.id.register_password_check, "abc12");
        a.findViewById(R.id.saveChangeBtn).performClick();
        // "abc12" is refused while "abc123" is accepted elsewhere in this class, so only the
        // password rule differs here.
        assertEquals("密码不符合要求", ShadowToast.getTextOfLatestToast());

        set(a, R.id.register_password, "abc123");
        set(a, R.id.register_password_check, "abc123");
        set(a, R.id.verify_code, "000000".equals(code) ? "111111" : "000000");
        // The code set just above always differs from the issued one, so only the server can
        // refuse this save.
        a.findViewById(R.id.saveChangeBtn).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The stored password still equals the seeded PASSWORD, so the refused save changed
        // nothing.
        assertEquals(PASSWORD, storedPassword());
        assertFalse(a.isFinishing());
    }
}
