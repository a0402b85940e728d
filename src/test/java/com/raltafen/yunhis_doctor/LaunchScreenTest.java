/*
 * Drives LaunchActivity through paths beyond the plain first launch. Most tests store the
 * first-launch flag as false so the guide is passed over, then check what the screen starts next:
 * the permission request, the login screen after a refused stored password, or the demo screens
 * behind its debug buttons. started() takes the next started intent off the shadow's queue, so
 * successive calls see successive launches and a null means nothing more was started.
 */
package com.raltafen.yunhis_doctor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.activity.BounceActivity;
import com.raltafen.yunhis_doctor.activity.demo.ListActivity;
import com.raltafen.yunhis_doctor.activity.demo.MainActivity;
import com.raltafen.yunhis_doctor.activity.demo.WebActivity;
import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.syvovex.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen beyond LaunchActivityTest: the permission gate, the guide's enter button,
 * a refused auto-login and the debug buttons.
 */
public class LaunchScreenTest extends AppTest {

    @Test
    public void permissionGateWaitsUntilEveryPermissionIsGranted() {
        // With the launch marked as not the first, start-up goes to the permission request checked
        // below instead of the guide.
        GlobalApp.setSP(LaunchActivity.FIRST_LAUNCH, LaunchActivity.FIRST_LAUNCH_FALSE);
        LaunchActivity a = start(LaunchActivity.class);
        // Nothing is granted in this test, so the activity asks for all twelve permissions that
        // grantAll would otherwise pre-grant.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(12, request.requestedPermissions.length);
        settle(100);
        // The permission dialog is recorded as a started intent with the request-permissions
        // action; reading it removes it, so the next call returns null, showing nothing else was
        // launched.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(a).getAction());
        assertNull(started(a));

        // one refusal: the screen stays
        int[] results = new int[12];
        // PERMISSION_GRANTED is 0, so a fresh int array of twelve means all granted; setting only
        // the last entry to denied models one refusal.
        results[11] = PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle(100);
        assertNull(started(a));
        assertFalse(a.isFinishing());

        // all granted: on to the login screen
        grantAll();
        // Here the grants are set on the shadow application as well as passed as all-zero results,
        // so both the result array and any later permission check report success.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[12]);
        settle(100);
        assertEquals(LoginLaunchActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // a second login() while the request is open gets an empty result: it waits, no new request
    @Test
    public void secondLoginWhileRequestIsOpenWaits() {
        GlobalApp.setSP(LaunchActivity.FIRST_LAUNCH, LaunchActivity.FIRST_LAUNCH_FALSE);
        LaunchActivity a = start(LaunchActivity.class);
        // The click comes right after start-up, while the start's own login request is still open;
        // the activity still not finishing after the looper settles shows no navigation followed.
        a.findViewById(R.id.loginBtn).performClick();
        settle(100);
        assertFalse(a.isFinishing());
    }

    // the guide's last page
    @Test
    public void guideEndsWithEnterButtonThatOpensLogin() {
        grantAll();
        LaunchActivity a = start(LaunchActivity.class);
        View enter = a.findViewById(R.id.btn_guide_enter);
        assertEquals(View.GONE, enter.getVisibility());
        BGABanner foreground = a.findViewById(R.id.banner_guide_foreground);
        ((ViewPager) foreground.getChildAt(0)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_guide_skip).getVisibility());
        enter.performClick();
        settle(100);
        assertEquals(LoginLaunchActivity.class.getName(), started(a).getComponent().getClassName());
        // Entering through the guide stores the first-launch flag as false, so the next start does
        // not show the guide.
        assertEquals(LaunchActivity.FIRST_LAUNCH_FALSE, GlobalApp.getSP(LaunchActivity.FIRST_LAUNCH));
    }

    // refused: the server's msg, then the login screen
    @Test
    public void refusedAutoLoginShowsMsgAndOpensLogin() {
        grantAll();
        // Clearing the saved user and storing a password the server rejects for this phone number
        // makes the start-up auto-login fail.
        GlobalApp.setUser_2(null);
        GlobalApp.setSP(LaunchActivity.FIRST_LAUNCH, LaunchActivity.FIRST_LAUNCH_FALSE);
        GlobalApp.setSP("doctor.LOGIN_NAME", TEL);
        GlobalApp.setSP("doctor.PASSWORD", "654321");
        LaunchActivity a = start(LaunchActivity.class);
        // The refusal arrives asynchronously, so the test runs the looper until the activity
        // finishes before reading the toast and the next screen.
        waitUntil(() -> a.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginLaunchActivity.class.getName(), started(a).getComponent().getClassName());
        // The refused login leaves no user stored.
        assertNull(GlobalApp.getUser_2());
    }

    @Test
    public void debugButtonsOpenDemoScreensAndBounceList() {
        grantAll();
        LaunchActivity a = start(LaunchActivity.class);
        // These three clicks start their screens without a looper run; loginBtn and goMain only
        // show their intents after settle.
        a.findViewById(R.id.goList).performClick();
        assertEquals(ListActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.goWeb).performClick();
        assertEquals(WebActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.goBounce).performClick();
        Intent bounce = started(a);
        assertEquals(BounceActivity.class.getName(), bounce.getComponent().getClassName());
        a.findViewById(R.id.loginBtn).performClick();
        settle(100);
        assertEquals(LoginLaunchActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.goMain).performClick();
        settle(100);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());

        // The intent the bounce button produced is reused to start that activity for real, whose
        // list holds twenty items from text 0 to text 19.
        BounceActivity b = start(BounceActivity.class, bounce);
        settle(50);
        ListView list = b.findViewById(R.id.bounceListView);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("text 0", list.getAdapter().getItem(0));
        assertEquals("text 19", list.getAdapter().getItem(19));
    }
}
