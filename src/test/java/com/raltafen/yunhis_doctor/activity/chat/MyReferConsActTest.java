/*
 * Covers the two-tab screen of my referrals and my consultations: their rows, status texts, red
 * count dots, the chat each row opens, and reloads on events. Tests change the store, post
 * StartReferEvent or FinishConEvent on the EventBus, and wait for the list to show the new state.
 * The last test sends a referral and a consultation as one doctor, then signs in as the receiving
 * doctor to find them in both lists. list() finds a tab's RecyclerView by fragment class, and
 * doctor() builds a SearchDoctor from the store's doctor entry.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
import com.raltafen.yunhis_doctor.event.DoubleDoctorEvent;
import com.raltafen.yunhis_doctor.event.FinishConEvent;
import com.raltafen.yunhis_doctor.event.SingleDoctorEvent;
import com.raltafen.yunhis_doctor.event.StartReferEvent;
import com.raltafen.yunhis_doctor.fragment.chat.MyConsulFrg;
import com.raltafen.yunhis_doctor.fragment.chat.MyReferFrg;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.chat.WriteReferralActTest.laidOut;
import static com.raltafen.yunhis_doctor.activity.chat.WriteReferralActTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MyReferConsActTest extends AppTest {

    static RecyclerView list(MyReferConsAct a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Throwing here instead of returning null names the missing tab in the failure.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    static SearchDoctor doctor(String id) {
        SearchDoctor d = new SearchDoctor();
        d.setId(id);
        // Id and user id are both set to the doctor id, and the name is copied from the store so
        // rows show the real name.
        d.setUser_Id(id);
        d.setName(Store.get().find("doctors", "id", id).get("name").getAsString());
        return d;
    }

    @Test
    public void myReferralsListTheirStatusAndOpenTheReferralChat() {
        signIn();
        MyReferConsAct a = start(MyReferConsAct.class);
        RecyclerView list = list(a, MyReferFrg.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, R.id.tv_name, "孙强");
        assertEquals("待接诊", text(row, R.id.tv_status));
        assertEquals("转诊来源：李华", text(row, R.id.tv_source));
        // The red dot over the first tab shows 1 for the single listed referral.
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_one_red)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_one_red).getVisibility());

        row.findViewById(R.id.ll_item).performClick();
        Intent chat = started(a);
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        // A referral row opens ChatAct with flag 1 and the transfer as the clinic extra;
        // consultation rows use flag 2 below.
        assertEquals(1, chat.getIntExtra("flag", 0));
        assertEquals("tr-1", ((Clinic) chat.getSerializableExtra("clinic")).getClinic_Id());

        // a started referral reloads the list and clears the dot
        Store.get().find("transfers", "clinic_Id", "tr-1").addProperty("status", 20);
        EventBus.getDefault().post(new StartReferEvent());
        waitUntil(() -> "问诊中".equals(text(row(list, R.id.tv_name, "孙强"), R.id.tv_status)));
        waitUntil(() -> a.findViewById(R.id.tv_one_red).getVisibility() == View.GONE);

        // no referral left: the list empties
        Store.get().remove("transfers", "clinic_Id", "tr-1");
        EventBus.getDefault().post(new StartReferEvent());
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void myConsultationsListOngoingAndEndedAndOpenTheGroupChat() {
        signIn();
        MyReferConsAct a = start(MyReferConsAct.class);
        // Clicking rl_two switches to the consultations tab.
        a.findViewById(R.id.rl_two).performClick();
        RecyclerView list = list(a, MyConsulFrg.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        assertEquals("会诊中", text(row(list, R.id.tv_name, "刘洋"), R.id.tv_status));
        assertEquals("结束会诊", text(row(list, R.id.tv_name, "孙强"), R.id.tv_status));
        // The second tab's dot counts the one ongoing consultation, not the ended one.
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_two_red)).getText().toString());

        row(list, R.id.tv_name, "刘洋").findViewById(R.id.ll_item).performClick();
        Intent chat = started(a);
        assertEquals(2, chat.getIntExtra("flag", 0));
        // A consultation row opens its group chat: flag 2 and the group id grp-1.
        assertEquals("grp-1", ((Clinic) chat.getSerializableExtra("clinic")).getGroup_Id());

        // an ended consultation reloads the list
        Store.get().find("consultations", "clinic_Id", "hz-1").addProperty("status", 46);
        EventBus.getDefault().post(new FinishConEvent());
        waitUntil(() -> "结束会诊".equals(text(row(list, R.id.tv_name, "刘洋"), R.id.tv_status)));
        waitUntil(() -> a.findViewById(R.id.tv_two_red).getVisibility() == View.GONE);
    }

    @Test
    public void sentReferralAndConsultationReachTheOtherDoctorsLists() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteReferralAct.class);
        intent.putExtra("clinic", ChatActReferralTest.clinic("clinics", "c2"));
        WriteReferralAct refer = start(WriteReferralAct.class, intent);
        // Settling lets the referral form finish starting before the chosen doctor arrives by
        // event.
        settle(300);
        // SingleDoctorEvent stands in for picking one doctor, d3; the consultation form below
        // receives a list through DoubleDoctorEvent.
        EventBus.getDefault().post(new SingleDoctorEvent(doctor("d3")));
        refer.findViewById(R.id.bt_ok).performClick();
        waitUntil(refer::isFinishing);

        // The same intent, still carrying clinic c2, is pointed at the consultation form.
        intent.setClass(RuntimeEnvironment.getApplication(), WriteConsulAct.class);
        WriteConsulAct consul = start(WriteConsulAct.class, intent);
        settle(300);
        ArrayList<SearchDoctor> chosen = new ArrayList<>();
        chosen.add(doctor("d3"));
        EventBus.getDefault().post(new DoubleDoctorEvent(chosen));
        consul.findViewById(R.id.bt_ok).performClick();
        waitUntil(consul::isFinishing);

        // Signing in with this number switches to the receiving doctor, whose lists must show both
        // new items with 张明 as the source.
        signIn("13800000003");
        MyReferConsAct a = start(MyReferConsAct.class);
        RecyclerView referrals = list(a, MyReferFrg.class);
        waitUntil(() -> row(referrals, R.id.tv_name, "刘洋") != null);
        assertEquals("转诊来源：张明", text(row(referrals, R.id.tv_name, "刘洋"), R.id.tv_source));
        RecyclerView consultations = list(a, MyConsulFrg.class);
        waitUntil(() -> row(consultations, R.id.tv_name, "刘洋") != null);
        // The consultations list must show 孙强's existing row alongside the new one for 刘洋.
        assertNotNull(row(consultations, R.id.tv_name, "孙强"));
        assertEquals("会诊来源：张明", text(row(consultations, R.id.tv_name, "刘洋"), R.id.tv_source));
    }
}
