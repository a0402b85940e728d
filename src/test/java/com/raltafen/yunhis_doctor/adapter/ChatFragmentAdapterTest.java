/*
 * Puts the chat pager adapter onto a plain host screen and checks its three tab titles and the
 * fragments behind them. The pager helper is shared with the template adapter test and replaces
 * the host's layout with a bare ViewPager.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.activity.demo.CallActivity;
import com.raltafen.yunhis_doctor.fragment.chat.ServiceFragment;
import com.raltafen.yunhis_doctor.fragment.history.MedicalRecordFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The chat pager, which nothing shows: three tabs over records, chat, services. */
public class ChatFragmentAdapterTest extends AppTest {

    /** A pager over the adapter's pages, in a plain screen of the app. */
    static ViewPager pager(FragmentActivity host, android.support.v4.view.PagerAdapter adapter) {
        // Gives the pager an id, because its pages are fragments placed into the pager's view.
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(adapter);
        // Lets pending work run so the first pages are created before the caller inspects them.
        settle(0);
        return pager;
    }

    @Test
    public void threeTabsOverTheirPages() {
        CallActivity host = start(CallActivity.class);
        ChatFragmentAdapter adapter = new ChatFragmentAdapter(host.getSupportFragmentManager());
        assertEquals("诊疗记录", adapter.getTitle(0));
        assertEquals("患者聊天", adapter.getTitle(1));
        assertEquals("服务及随访", adapter.getTitle(2));
        ViewPager pager = pager(host, adapter);
        // Page 0 is created first, so its fragment is the first one in the manager.
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof MedicalRecordFragment);
        // Moving to page 2 creates the services page. The loop then finds it among the manager's
        // fragments, and its view must exist.
        pager.setCurrentItem(2);
        settle(0);
        ServiceFragment service = null;
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) {
                service = (ServiceFragment) f;
            }
        }
        assertNotNull(service.getView());
    }
}
