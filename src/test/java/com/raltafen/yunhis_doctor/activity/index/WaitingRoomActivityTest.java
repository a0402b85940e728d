/*
 * Tests the waiting room. One fragment per status tab is found through its WAITING_ROOM_TYPE
 * argument. The test checks which clinics each tab shows, the unread dot and that tapping a row's
 * chat area opens ChatAct for that clinic. A second test checks the no-data view when the waiting
 * tab is empty. Rows come from a laid-out RecyclerView, because view holders only exist after
 * layout.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.fragment.waiting.WaitingRoomFragment;
import com.raltafen.yunhis_doctor.util.IMUtil;

import org.junit.Before;
import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

public class WaitingRoomActivityTest extends AppTest {

    /**
     * Every test needs permissions and a signed-in doctor before the activity starts.
     */
    @Before
    public void signInDoctor() {
        grantAll();
        signIn();
    }

    @Test
    public void tabsListClinicsByStatusAndRowOpensChat() {
        // an unread message of 陈晓 (c1, waiting)
        EMMessage message = EMMessage.createTxtSendMessage("医生在吗", "d1");
        // The sender is set to reg-p1, so the message counts as an unread message from that
        // patient's chat account.
        message.setFrom("reg-p1");
        EMClient.getInstance().chatManager().sendMessage(message);
        // Gives the chat client time to record the message before the waiting room reads unread
        // counts.
        settle(100);
        WaitingRoomActivity a = start(WaitingRoomActivity.class);
        RecyclerView waiting = list(a, WaitingRoomFragment.UNFINISHED);
        RecyclerView inClinic = list(a, WaitingRoomFragment.IN_PROGRESS);
        RecyclerView ended = list(a, WaitingRoomFragment.FINISHED);
        // The three tabs load independently; the wait holds until waiting has 1, in progress 2 and
        // finished 2 rows.
        waitUntil(() -> waiting.getAdapter().getItemCount() == 1 && inClinic.getAdapter().getItemCount() == 2
                && ended.getAdapter().getItemCount() == 2);
        View row = row(waiting, 0);
        assertEquals("陈晓", ((TextView) row.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("待接诊", ((TextView) row.findViewById(R.id.patient_status)).getText().toString());
        // The red dot is visible because of the unread message sent above.
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot).getVisibility());
        assertEquals("刘洋", ((TextView) row(inClinic, 0).findViewById(R.id.patient_name)).getText().toString());

        // The chat area of the row starts ChatAct with the row's Clinic under "clinic".
        row.findViewById(R.id.ll_chat).performClick();
        Intent chat = started(a);
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals("c1", ((Clinic) chat.getSerializableExtra("clinic")).getClinic_Id());
    }

    @Test
    public void emptyTabShowsNoDataView() {
        // With c1's status set to 20, the waiting tab has no rows.
        Store.get().find("clinics", "clinic_Id", "c1").addProperty("status", 20);
        WaitingRoomActivity a = start(WaitingRoomActivity.class);
        View page = fragment(a, WaitingRoomFragment.UNFINISHED).getView();
        // The no-data view shows only after the load answers, and the list is then hidden (GONE).
        waitUntil(() -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
    }

    /**
     * Matches fragments by their WAITING_ROOM_TYPE argument. It fails the test if no tab of that
     * type exists, rather than returning null.
     */
    private static Fragment fragment(WaitingRoomActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt(WaitingRoomFragment.WAITING_ROOM_TYPE) == type) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView list(WaitingRoomActivity a, int type) {
        return fragment(a, type).getView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView rv, int position) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its view holders.
        // Without that, findViewHolderForAdapterPosition returns null and .itemView would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
