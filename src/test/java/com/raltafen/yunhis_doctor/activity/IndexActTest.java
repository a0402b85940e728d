/*
 * Tests the signed-in home screen IndexAct: its four tabs and pager, the unread-message badge, the
 * update check and install path, the stored notification setting and the double-back exit. Each
 * test signs in first, then opens the activity through a controller kept in a field so the @After
 * method can destroy it after letting late answers land. The badge is read as the second child of
 * the btn_msg frame and is driven either by IM messages sent through the chat manager or by
 * NoReadMsgEvent posts on the default EventBus.
 */
package com.raltafen.yunhis_doctor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.event.NoReadMsgEvent;
import com.raltafen.yunhis_doctor.fragment.index.IndexFrag;
import com.raltafen.yunhis_doctor.fragment.index.MeFragment;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.SpUtils;
import com.raltafen.yunhis_doctor.view.NoScrollViewPager;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexActTest extends AppTest {

    /**
     * Held so close() can destroy the activity a test opened; open() overwrites it, so a test that
     * opens twice must destroy the first one itself.
     */
    private ActivityController<IndexAct> controller;

    @Before
    public void signInFirst() {
        signIn();
    }

    @After
    public void close() {
        // let the answers still on their way land before the next test
        settle(300);
        // JUnit builds a new instance for each test, so the controller stays null when a test
        // never called open().
        if (controller != null) {
            controller.destroy();
        }
    }

    private IndexAct open() {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist when this returns.
        controller = Robolectric.buildActivity(IndexAct.class).setup();
        return controller.get();
    }

    /** The badge BadgeView puts beside btn_msg. */
    private static TextView badge(IndexAct a) {
        ViewGroup frame = a.findViewById(R.id.btn_msg);
        // Index 1 is where the badge sits, after the button's own child in the frame.
        return (TextView) frame.getChildAt(1);
    }

    @Test
    public void fourTabsSwitchTheNonSwipePager() {
        IndexAct a = open();
        RadioGroup tabs = a.findViewById(R.id.rg_tab);
        String[] names = {"诊室", "我的患者", "工作室", "我"};
        int[] ids = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four};
        NoScrollViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Walking from the last tab down to the first means every click changes the page,
        // including the final one back to 0.
        for (int i = 3; i >= 0; i--) {
            RadioButton tab = tabs.findViewById(ids[i]);
            assertEquals(names[i], tab.getText().toString());
            tab.performClick();
            settle(20);
            assertEquals(i, pager.getCurrentItem());
        }
        // An all-zero MotionEvent is a down event; the pager refusing it shows touch swiping is
        // off.
        assertFalse(pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0)));
    }

    // the 诊室 list counts the chats with unread IM messages
    @Test
    public void badgeCountsChatsWithUnreadMessages() {
        // Three messages from two senders: the badge counts chats, not messages, so it reads 2.
        for (String from : new String[]{"reg-p2", "reg-p3", "reg-p3"}) {
            // Each message is given another account as sender so it counts as received by d1.
            EMMessage m = EMMessage.createTxtSendMessage("医生您好", "d1");
            m.setFrom(from);
            EMClient.getInstance().chatManager().sendMessage(m);
        }
        // Lets the sends finish before the activity opens and counts them.
        settle(50);
        IndexAct a = open();
        // Waits until the list shows rows, with the no-data view hidden, and the badge is visible.
        waitUntil(() -> IndexFrag.getInstance().getView().findViewById(R.id.ll_no_data).getVisibility() == View.GONE
                && badge(a).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(a).getText().toString());

        // one more arrives; opening a chat leaves the other two counted
        EMMessage m = EMMessage.createTxtSendMessage("医生您好", "d1");
        m.setFrom("reg-p1");
        EMClient.getInstance().chatManager().sendMessage(m);
        waitUntil(() -> "3".equals(badge(a).getText().toString()));
        RecyclerView list = IndexFrag.getInstance().getView().findViewById(R.id.recyclerView);
        // Row 1 is built and bound directly through the adapter; its ll_chat click takes that chat
        // out of the count, dropping 3 to 2.
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.ll_chat).performClick();
        assertEquals("2", badge(a).getText().toString());
    }

    // the badge's rule: hidden at 0, the number up to 99, then "99+"
    @Test
    public void badgeHidesAtZeroAndCapsAt99() {
        IndexAct a = open();
        settle(300);
        // Each assertion follows its post with no looper run, so the subscriber has handled the
        // event before post returns.
        EventBus.getDefault().post(new NoReadMsgEvent(1));
        assertEquals(View.VISIBLE, badge(a).getVisibility());
        assertEquals("1", badge(a).getText().toString());
        EventBus.getDefault().post(new NoReadMsgEvent(99));
        assertEquals("99", badge(a).getText().toString());
        EventBus.getDefault().post(new NoReadMsgEvent(100));
        // 100 is the first count shown as 99+, while 99 still shows as a number.
        assertEquals("99+", badge(a).getText().toString());
        EventBus.getDefault().post(new NoReadMsgEvent(0));
        assertEquals(View.GONE, badge(a).getVisibility());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // The version's url points at this local file, so the download needs no network.
        File source = new File(GlobalApp.context.getFilesDir(), "yunhis_doctor-2.0.apk");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("apk".getBytes());
        }
        JsonObject v = new JsonObject();
        v.addProperty("platform", "android");
        // versionCode 2 is above the app's own, which is why the check on open shows the update
        // dialog.
        v.addProperty("versionCode", 2);
        v.addProperty("versionName", "2.0");
        v.addProperty("content", "修复问题");
        v.addProperty("url", source.getAbsolutePath());
        Store.get().add("versions", v);
        IndexAct a = open();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without downloading; the same offer comes back
        // from the 我 tab.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(50);

        // 我 shows the current version and asks again
        View me = MeFragment.getInstance().getView();
        assertEquals("1.0", ((TextView) me.findViewById(R.id.updateText)).getText().toString());
        // Clearing the first dialog lets the wait below see only the one the update button opens.
        ShadowAlertDialog.reset();
        me.findViewById(R.id.updateBtn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        assertTrue(ShadowToast.showedToast("正在下载新版本"));

        // no install permission yet: asked for, refused, then the unknown-sources settings
        waitUntil(() -> shadowOf(a).getLastRequestedPermission() != null
                && shadowOf(a).getLastRequestedPermission().requestCode == IndexAct.INSTALL_PACKAGES_REQUESTCODE);
        // The install-permission request is answered as refused, which makes the activity open the
        // unknown-sources settings for a result.
        a.onRequestPermissionsResult(IndexAct.INSTALL_PACKAGES_REQUESTCODE,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Install requests are now allowed, so the settings result leads on to the install intent.
        shadowOf(GlobalApp.context.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        // The install intent is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent install = shadowOf((Application) GlobalApp.context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    // whether notifications are on is kept for the 诊室 reminder
    @Test
    public void startStoresWhetherNotificationsAreOn() {
        NotificationManager nm = (NotificationManager) GlobalApp.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off at open, false is stored under Notice; each SpUtils.get passes
        // the opposite default, so a missing key fails the check.
        shadowOf(nm).setNotificationsEnabled(false);
        IndexAct a = open();
        settle(100);
        assertEquals(false, SpUtils.get(a, "Notice", true));
        shadowOf(nm).setNotificationsEnabled(true);
        // Destroyed here because the second open() overwrites the controller close() will destroy.
        controller.destroy();
        IndexAct b = open();
        assertEquals(true, SpUtils.get(b, "Notice", false));
    }

    @Test
    public void backTwiceWithinOneSecondGoesHome() {
        IndexAct a = open();
        // The first press only shows the toast; the second, well within a second, finishes the
        // activity and starts the home screen.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(started(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Intent home = started(a);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
