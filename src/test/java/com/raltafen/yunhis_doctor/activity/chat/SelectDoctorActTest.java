/*
 * Drives the doctor picker through search, choice, removal from the strip and confirm. It checks
 * that the confirmed choice goes out as a DoubleDoctorEvent on the default EventBus. It also
 * checks that the same choice, passed in again, comes back ticked. Receiver keeps the last event
 * it got, so the test can read it after confirm has finished the screen.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.event.DoubleDoctorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import static com.raltafen.yunhis_doctor.activity.chat.WriteReferralActTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelectDoctorActTest extends AppTest {

    /**
     * Must be registered before confirm is tapped and unregistered afterwards. event stays null
     * until a DoubleDoctorEvent is posted, and each later post overwrites it.
     */
    public static class Receiver {
        DoubleDoctorEvent event;

        @Subscribe
        public void on(DoubleDoctorEvent e) {
            event = e;
        }
    }

    @Test
    public void searchPickStripAndEmptyChoiceRefused() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDoctorAct.class);
        intent.putExtra("flag", 2);
        SelectDoctorAct s = start(SelectDoctorAct.class, intent);
        RecyclerView doctors = s.findViewById(R.id.recyclerView);
        RecyclerView strip = s.findViewById(R.id.recycler_head);
        // The list fills after loading, with two doctors expected for flag 2, so rows read before
        // this would not exist yet.
        waitUntil(() -> doctors.getAdapter().getItemCount() == 2);
        TextView confirm = s.findViewById(R.id.top_view_right);

        // nothing chosen: refused
        confirm.performClick();
        assertEquals("请选择专家", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        // local name search, pick from the filtered list, the strip shows the pick
        EditText search = s.findViewById(R.id.et_search);
        // Filtering happens locally: "王" leaves one of the two rows. A pick from the filtered list
        // still lands in the strip and changes the button to 确定(1).
        search.setText("王");
        assertEquals(1, doctors.getAdapter().getItemCount());
        row(doctors, R.id.doctorName, "王芳").findViewById(R.id.rl_doctor).performClick();
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("确定(1)", confirm.getText().toString());
        // "赵" matches neither doctor, so the picker toasts 没有满足条件的数据. Clearing the text brings
        // both rows back.
        search.setText("赵");
        assertEquals("没有满足条件的数据", ShadowToast.getTextOfLatestToast());
        search.setText("");
        assertEquals(2, doctors.getAdapter().getItemCount());

        // a tap on the avatar takes the doctor out again
        WriteReferralActTest.laidOut(strip).getChildAt(0).findViewById(R.id.iv_img).performClick();
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals("确定", confirm.getText().toString());

        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            row(doctors, R.id.doctorName, "李华").findViewById(R.id.rl_doctor).performClick();
            confirm.performClick();
            assertTrue(s.isFinishing());
            // Only 李华 is ticked at confirm because 王芳 was taken out through the strip, so the
            // event carries one doctor, id d2.
            assertEquals(1, receiver.event.searchDoctorList.size());
            assertEquals("d2", receiver.event.searchDoctorList.get(0).getUser_Id());
        } finally {
            EventBus.getDefault().unregister(receiver);
        }

        // reopened with that choice, as the consultation form does: 李华 shows ticked, a tap takes him out
        intent.putExtra("doctor", (Serializable) receiver.event.searchDoctorList);
        SelectDoctorAct again = start(SelectDoctorAct.class, intent);
        RecyclerView list = again.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View lihua = row(list, R.id.doctorName, "李华");
        assertTrue(((CheckBox) lihua.findViewById(R.id.ck_doctor)).isChecked());
        lihua.findViewById(R.id.rl_doctor).performClick();
        assertEquals("确定", ((TextView) again.findViewById(R.id.top_view_right)).getText().toString());
    }
}
