/*
 * Tests a tab of IndexAct: the doctor header with its banner pager, the red dots driven by server
 * counts, the current-patient list and two shortcuts. open() signs in, builds and resumes a real
 * IndexAct through a kept controller, and waits until the fragment has either patients or its
 * no-data view. The @After method waits for late answers and destroys that controller, so nothing
 * from one test leaks into the next. Rows are bound by hand at list index plus one, because
 * adapter position 0 holds a header.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.activity.index.AssistantActivity;
import com.raltafen.yunhis_doctor.activity.index.BannerDetailActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Banner;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.event.StartReferEvent;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.SpUtils;
import com.raltafen.yunhis_doctor.view.dialog.OpenNoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 诊室 tab of IndexAct. */
public class IndexFragTest extends AppTest {

    /**
     * Kept so that close() can destroy the activity after each test.
     */
    private ActivityController<IndexAct> controller;
    private IndexAct index;

    @After
    public void close() {
        // let the answers still on their way land before the next test
        settle(300);
        if (controller != null) {
            controller.destroy();
        }
    }

    private IndexFrag open(String tel) {
        signIn(tel);
        // setup() runs the activity through create, start and resume, so the fragment is attached
        // and begins loading.
        controller = Robolectric.buildActivity(IndexAct.class).setup();
        index = controller.get();
        // The fragment is reached through its getInstance rather than through the activity's
        // views.
        IndexFrag f = IndexFrag.getInstance();
        waitUntil(() -> !f.chatList.isEmpty() || f.llNoData.getVisibility() == View.VISIBLE);
        return f;
    }

    /** Binds the list row of the given patient as the RecyclerView would. */
    private static View row(IndexFrag f, String name) {
        RecyclerView.Adapter adapter = f.recyclerView.getAdapter();
        for (int i = 0; i < f.chatList.size(); i++) {
            if (name.equals(f.chatList.get(i).getUser_Name())) {
                // Chat list entry i sits at adapter position i + 1; three patients give four items
                // in the list test.
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(f.recyclerView, adapter.getItemViewType(i + 1));
                adapter.onBindViewHolder(holder, i + 1);
                return holder.itemView;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void headerShowsDoctorAndBannersOpenTheirDetail() throws Exception {
        // the picture cached at an earlier login; this one downloads none
        ImageIO.write(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB), "jpg", new File(GlobalApp.postLocalPath));
        // Without a picture URL nothing is downloaded, so the 9-pixel-wide cached file is what the
        // header shows.
        Store.get().find("doctors", "id", "d1").remove("pic_Url");
        IndexFrag f = open(TEL);
        assertEquals("张明", f.tvDoctorName.getText().toString());
        assertEquals("主任医师", f.tvDoctorTag.getText().toString());
        assertEquals(9, f.postImage.getDrawable().getIntrinsicWidth());
        waitUntil(() -> f.banners.size() == 2);
        // The banner view holds its ViewPager as its first child.
        ViewPager pager = (ViewPager) f.mViewPager.getChildAt(0);
        PagerAdapter adapter = pager.getAdapter();
        // Two banners give four pages.
        assertEquals(4, adapter.getCount());
        int shown = pager.getCurrentItem();
        // Five idle seconds on the main looper turn the banner exactly one page forward.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(shown + 1, pager.getCurrentItem());
        // Page 1 is instantiated directly and clicked; it opens BannerDetailActivity with its
        // Banner as a serializable extra.
        View page = (View) adapter.instantiateItem(pager, 1);
        page.performClick();
        Intent intent = started(index);
        assertEquals(BannerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("慢病随访服务上线", ((Banner) intent.getSerializableExtra("BANNER_ITEM")).getTitle());
    }

    @Test
    public void redDotsFollowTheServerCounts() {
        IndexFrag f = open(TEL);
        // All three dots start visible from the starting server counts.
        waitUntil(() -> f.iconCheckInRedDot.getVisibility() == View.VISIBLE
                && f.iconInstationMessageRedDot.getVisibility() == View.VISIBLE
                && f.iconWaitingRoomRedDot.getVisibility() == View.VISIBLE);

        // applications answered and notices read: refreshed on StartReferEvent
        Store.get().remove("followApplications", "docId", "d1");
        // Marks both notices as read by d1, so the unread notice count drops to zero.
        for (String id : new String[]{"ntc-1", "ntc-2"}) {
            JsonObject read = new JsonObject();
            read.addProperty("docId", "d1");
            read.addProperty("noticeId", id);
            Store.get().add("noticeReads", read);
        }
        // The event triggers the refresh. The answered dots turn INVISIBLE rather than GONE, and
        // the waiting-room dot is left as it was.
        EventBus.getDefault().post(new StartReferEvent());
        waitUntil(() -> f.iconCheckInRedDot.getVisibility() == View.INVISIBLE
                && f.iconInstationMessageRedDot.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, f.iconWaitingRoomRedDot.getVisibility());
    }

    @Test
    public void currentPatientsListAndRowOpensChat() {
        signIn();
        // A message from patient reg-p2 to d1 is sent before the tab opens, and that patient's row
        // is then expected to show the red dot.
        EMMessage m = EMMessage.createTxtSendMessage("医生您好", "d1");
        m.setFrom("reg-p2");
        EMClient.getInstance().chatManager().sendMessage(m);
        settle(50);
        IndexFrag f = open(TEL);
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());
        assertEquals(3, f.chatList.size());
        assertEquals(4, f.recyclerView.getAdapter().getItemCount());

        View liu = row(f, "刘洋");
        assertEquals("复诊", text(liu, R.id.tv_tag_name));
        assertEquals("好的，谢谢医生", text(liu, R.id.patient_last_content));
        assertEquals(View.VISIBLE, liu.findViewById(R.id.red_dot).getVisibility());
        assertEquals(View.GONE, row(f, "陈晓").findViewById(R.id.red_dot).getVisibility());

        // Opening the chat clears the dot on this bound row and the offline-message flag for
        // reg-p2.
        liu.findViewById(R.id.ll_chat).performClick();
        Intent intent = started(index);
        assertEquals(ChatAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("reg-p2", ((Clinic) intent.getSerializableExtra("clinic")).getRegister_Id());
        assertEquals(View.GONE, liu.findViewById(R.id.red_dot).getVisibility());
        assertFalse(IMUtil.hasOfflineMessage("reg-p2"));
    }

    // no current patient: the no-data view
    @Test
    public void emptyListShowsNoDataView() {
        // This account has no current patients, so open() returns once the no-data view shows.
        IndexFrag f = open("13800000003");
        assertEquals(View.VISIBLE, f.llNoData.getVisibility());
        assertEquals(View.GONE, f.recyclerView.getVisibility());
    }

    @Test
    public void notificationsOffRemindOnceThenOpenChat() {
        IndexFrag f = open(TEL);
        // With the notice setting off, the first tap on a row shows a reminder dialog and starts
        // nothing.
        SpUtils.put(index, "Notice", false);
        View row = row(f, "陈晓");
        row.findViewById(R.id.ll_chat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenNoticeDialog);
        assertNull(started(index));
        // Confirming opens the app's system details settings and closes the dialog. A second tap
        // then goes straight to the chat, so the reminder is shown only once.
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent settings = started(index);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.raltafen.yunhis_doctor", settings.getDataString());
        assertFalse(dialog.isShowing());

        row.findViewById(R.id.ll_chat).performClick();
        assertEquals(ChatAct.class.getName(), started(index).getComponent().getClassName());
    }

    @Test
    public void extractionShortcutIsNotOpenYet() {
        IndexFrag f = open(TEL);
        // The extraction shortcut only shows a toast and starts no screen.
        f.iconExtracting.performClick();
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(started(index));
    }

    @Test
    public void assistantShortcutOpensAssistant() {
        IndexFrag f = open(TEL);
        f.iconAssistant.performClick();
        Intent intent = started(index);
        assertEquals(AssistantActivity.class.getName(), intent.getComponent().getClassName());
        // The assistant is started without extras, and its back button finishes it.
        assertNull(intent.getExtras());
        AssistantActivity a = start(AssistantActivity.class, intent);
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
