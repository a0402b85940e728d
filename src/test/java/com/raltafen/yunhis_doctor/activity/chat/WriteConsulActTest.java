/*
 * Covers the consultation form. The test picks doctors through the picker, submits, and checks the
 * new record and its members. It then runs two failing submits, each of which must close the
 * progress dialog and leave the form open. delivered copies an intent through a Parcel, so the
 * picker gets its extras as the system would hand them over.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
import com.raltafen.yunhis_doctor.event.DoubleDoctorEvent;
import com.raltafen.yunhis_doctor.mange.Api;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.chat.WriteReferralActTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WriteConsulActTest extends AppTest {

    /** The intent as the system hands it over: extras parcelled, so lists are copies. */
    static Intent delivered(Intent intent) {
        // Writes the whole intent and rewinds to position 0 so the read starts at the beginning.
        // It then rebuilds the intent with Intent.CREATOR and recycles the parcel. Without the
        // rewind, the read would begin after the written data.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    @Test
    public void consultationWithTheChosenDoctorsMakesAGroup() {
        signIn();
        ChatAct chat = ChatActReferralTest.chat(ChatActReferralTest.clinic("clinics", "c2"), 0);
        settle(300);
        assertTrue(ChatActReferralTest.menu(chat, "会诊"));
        WriteConsulAct a = start(WriteConsulAct.class, started(chat));
        EditText mainSuit = a.findViewById(R.id.et_write1);
        waitUntil(() -> "上腹不适一周".equals(mainSuit.getText().toString()));

        a.findViewById(R.id.rl_select_doctor).performClick();
        Intent pick = started(a);
        // The consultation form asks for flag 2, the mode in which two doctors can be confirmed
        // together.
        assertEquals(2, pick.getIntExtra("flag", 0));
        SelectDoctorAct s = start(SelectDoctorAct.class, delivered(pick));
        RecyclerView doctors = s.findViewById(R.id.recyclerView);
        waitUntil(() -> row(doctors, R.id.doctorName, "李华") != null);
        row(doctors, R.id.doctorName, "李华").findViewById(R.id.rl_doctor).performClick();
        row(doctors, R.id.doctorName, "王芳").findViewById(R.id.rl_doctor).performClick();
        TextView confirm = s.findViewById(R.id.top_view_right);
        assertEquals("确定(2)", confirm.getText().toString());
        confirm.performClick();
        // With two doctors chosen, the field shows the first name followed by "...".
        assertEquals("李华...", ((TextView) a.findViewById(R.id.tv_doctor)).getText().toString());

        ((EditText) a.findViewById(R.id.et_write2)).setText("慢性胃炎");
        a.findViewById(R.id.bt_ok).performClick();
        waitUntil(a::isFinishing);
        assertEquals("会诊成功", ShadowToast.getTextOfLatestToast());
        JsonObject con = null;
        // The store already holds a consultation for c2 with clinic_Id hz-1, which is why the
        // second test expects a count of 1. The loop keeps the other, newly saved one.
        for (JsonObject o : Store.get().where("consultations", "transfer_Id", "c2")) {
            if (!"hz-1".equals(o.get("clinic_Id").getAsString())) {
                con = o;
            }
        }
        assertNotNull(con);
        assertEquals("慢性胃炎", con.get("diagnosis").getAsString());
        assertTrue(con.get("group_Id").getAsString().length() > 0);
        // Three member records are linked to the new consultation through cic_Id, one more than
        // the doctors chosen.
        List<JsonObject> members = Store.get().where("consultationMembers", "cic_Id", con.get("clinic_Id").getAsString());
        assertEquals(3, members.size());
    }

    @Test
    public void failedGroupOrSubmitClosesTheDialog() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteConsulAct.class);
        intent.putExtra("clinic", ChatActReferralTest.clinic("clinics", "c2"));
        WriteConsulAct a = start(WriteConsulAct.class, intent);
        EditText mainSuit = a.findViewById(R.id.et_write1);
        waitUntil(() -> "上腹不适一周".equals(mainSuit.getText().toString()));
        // Posts the event the picker would send, so the form gets doctor d3 without the picker
        // screen; the doctor is built by MyReferConsActTest.doctor.
        ArrayList<SearchDoctor> chosen = new ArrayList<>();
        chosen.add(MyReferConsActTest.doctor("d3"));
        EventBus.getDefault().post(new DoubleDoctorEvent(chosen));

        // the IM group cannot be made without an IM login
        EMClient.getInstance().logout(true, null);
        a.findViewById(R.id.bt_ok).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Signing in again lets the group step work, so the second failure comes from the submit
        // URL.
        signIn();
        String submit = Api.SUBMIT_CONSUL;
        // nothing listens on port 1: the submit fails as with the network down
        Api.SUBMIT_CONSUL = "http://api.clinic.example:1/api/clinic/consultation/post.json";
        try {
            a.findViewById(R.id.bt_ok).performClick();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Api.SUBMIT_CONSUL = submit;
        }
        assertFalse(a.isFinishing());
        // The count is still 1, only the consultation that was already in the store.
        assertEquals(1, Store.get().where("consultations", "transfer_Id", "c2").size());
    }
}
