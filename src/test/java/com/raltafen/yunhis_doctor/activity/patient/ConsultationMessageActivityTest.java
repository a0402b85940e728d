/*
 * Covers the consultation message screen and its transfer notice detail. The first test checks the
 * two tabs and the empty list the server answer produces. It then puts a message into the visible
 * fragment and taps its row, which opens the detail screen with that message. The second test
 * answers a pending notice through the detail screen's accept and deny buttons. It checks the
 * login name sent and the status that each answer stores.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Message;
import com.raltafen.yunhis_doctor.fragment.message.TransferConsultationMessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

public class ConsultationMessageActivityTest extends AppTest {

    @Test
    public void tabsAndRowOpeningTheNotice() throws Exception {
        signIn();
        ConsultationMessageActivity a = start(ConsultationMessageActivity.class);
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("转诊", tabs.getTabAt(0).getText().toString());
        assertEquals("会诊", tabs.getTabAt(1).getText().toString());
        // The fragments are added through the pager and then load, so the looper is settled before
        // any fragment is looked up.
        settle(500);
        TransferConsultationMessageFragment page = null;
        // The loop keeps the last fragment the manager lists, and each cast assumes that every
        // listed fragment is the transfer message page.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            page = (TransferConsultationMessageFragment) f;
        }
        LinearLayout rows = page.getView().findViewById(R.id.message_list);
        // the answer fills no rows yet
        assertEquals(0, rows.getChildCount());

        Message m = new Message();
        m.setDoctorName("李华");
        m.setPatientName("孙强");
        ArrayList<Message> items = new ArrayList<>();
        items.add(m);
        // The fragment's private items list is replaced through reflection, so a row can be built
        // without changing the server's answer.
        Field field = TransferConsultationMessageFragment.class.getDeclaredField("items");
        field.setAccessible(true);
        field.set(page, items);
        // Calling initMessageList rebuilds the rows from the injected list, and this puts one
        // clickable row at child 0.
        page.initMessageList();
        rows.getChildAt(0).performClick();
        Intent detail = started(a);
        assertEquals(TransferConsultationMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped Message itself, and its patient name matches the
        // one set above.
        assertEquals("孙强", ((Message) detail.getSerializableExtra(TransferConsultationMessageFragment.MESSAGE)).getPatientName());
    }

    @Test
    public void acceptAndDenyAnswerThePendingNotice() throws Exception {
        signIn();
        // The bodies posted to the accept path are collected in this list, which is read once the
        // screen has finished.
        List<JsonObject> sent = bodiesTo("/api/notice/clinic/transfer/accept.json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferConsultationMessageDetailActivity.class);
        // The detail screen is given an empty Message, and the accept and deny still act on the
        // stored notice n-1.
        intent.putExtra("MESSAGE", new Message());
        TransferConsultationMessageDetailActivity a = start(TransferConsultationMessageDetailActivity.class, intent);
        a.findViewById(R.id.acceptBtn).performClick();
        waitUntil(a::isFinishing);
        // The request body's req object carries the signed-in login name.
        assertEquals(TEL, sent.get(0).getAsJsonObject("req").get("loginName").getAsString());
        // Accepting sets the notice's status to 1.
        assertEquals(1, Store.get().find("transferNotices", "id", "n-1").get("status").getAsInt());

        // pending again and denied: the referral is cancelled
        Store.get().find("transferNotices", "id", "n-1").addProperty("status", 0);
        TransferConsultationMessageDetailActivity b = start(TransferConsultationMessageDetailActivity.class, intent);
        b.findViewById(R.id.denyBtn).performClick();
        waitUntil(b::isFinishing);
        // Denying sets the notice to 2, and the linked transfer tr-1 goes to status 0.
        assertEquals(2, Store.get().find("transferNotices", "id", "n-1").get("status").getAsInt());
        assertEquals(0, Store.get().find("transfers", "clinic_Id", "tr-1").get("status").getAsInt());
    }
}
