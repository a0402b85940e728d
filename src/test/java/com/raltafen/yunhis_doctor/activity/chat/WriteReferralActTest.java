/*
 * Covers the referral form opened from the chat menu: one doctor is picked, the form is submitted,
 * and the saved transfer record is checked. It also checks the refusals when the doctor or the
 * main complaint is missing. row and laidOut are helpers that other tests import to find
 * RecyclerView rows by the text they show.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WriteReferralActTest extends AppTest {

    /** The row of a laid-out list whose text view shows that text. */
    static View row(RecyclerView list, int textId, String text) {
        // A RecyclerView creates child views only during layout, so the list is measured and laid
        // out first. Only rows that fit in that layout can be found.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // Returns null when no laid-out child shows that text, so callers wait for a non-null
            // row before clicking.
            if (t != null && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs of 1080 by 4000 give the list a fixed size, so layout does not depend on
        // the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The referral form as the chat's ··· › 转诊 opens it for 刘洋 (c2, 问诊中). */
    static WriteReferralAct openForm() {
        // Opens the chat for clinic c2 and lets it settle. The menu must offer 转诊 before the form
        // is started from the intent the chat launched.
        ChatAct chat = ChatActReferralTest.chat(ChatActReferralTest.clinic("clinics", "c2"), 0);
        settle(300);
        assertTrue(ChatActReferralTest.menu(chat, "转诊"));
        return start(WriteReferralAct.class, started(chat));
    }

    @Test
    public void referralGoesToTheChosenDoctor() {
        signIn();
        WriteReferralAct a = openForm();
        EditText mainSuit = a.findViewById(R.id.et_write1);
        waitUntil(() -> "上腹不适一周".equals(mainSuit.getText().toString()));
        assertEquals("姓名：   刘洋", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

        a.findViewById(R.id.rl_select_doctor).performClick();
        Intent pick = started(a);
        // The referral form asks for flag 1. This intent goes to the picker as is, without the
        // parcel copy the consultation test uses.
        assertEquals(1, pick.getIntExtra("flag", 0));
        SelectDoctorAct s = start(SelectDoctorAct.class, pick);
        RecyclerView doctors = s.findViewById(R.id.recyclerView);
        waitUntil(() -> row(doctors, R.id.doctorName, "李华") != null);
        row(doctors, R.id.doctorName, "李华").findViewById(R.id.rl_doctor).performClick();
        s.findViewById(R.id.top_view_right).performClick();
        assertTrue(s.isFinishing());
        // With one doctor chosen, the field shows the plain name with no "...".
        assertEquals("李华", ((TextView) a.findViewById(R.id.tv_doctor)).getText().toString());

        ((EditText) a.findViewById(R.id.et_write2)).setText("慢性胃炎");
        ((EditText) a.findViewById(R.id.et_write3)).setText(" 需外科排除胆囊疾病 ");
        a.findViewById(R.id.bt_ok).performClick();
        waitUntil(a::isFinishing);
        assertEquals("转诊成功", ShadowToast.getTextOfLatestToast());
        // 李华 is d2, the same id the picker test's event carries.
        List<JsonObject> sent = Store.get().where("transfers", "doctor_Id", "d2");
        assertEquals(1, sent.size());
        JsonObject t = sent.get(0);
        assertEquals("c2", t.get("transfer_Id").getAsString());
        assertEquals("d1", t.get("from_Doctor_Id").getAsString());
        assertEquals("上腹不适一周", t.get("main_Suit").getAsString());
        assertEquals("需外科排除胆囊疾病", t.get("reason").getAsString());
    }

    @Test
    public void doctorAndMainSuitAreRequired() {
        signIn();
        WriteReferralAct a = openForm();
        settle(300);
        // The doctor is checked before the main complaint: with none chosen the toast is 请选择转诊医生.
        a.findViewById(R.id.bt_ok).performClick();
        assertEquals("请选择转诊医生", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_select_doctor).performClick();
        SelectDoctorAct s = start(SelectDoctorAct.class, started(a));
        RecyclerView doctors = s.findViewById(R.id.recyclerView);
        waitUntil(() -> row(doctors, R.id.doctorName, "王芳") != null);
        row(doctors, R.id.doctorName, "王芳").findViewById(R.id.rl_doctor).performClick();
        s.findViewById(R.id.top_view_right).performClick();
        ((EditText) a.findViewById(R.id.et_write1)).setText("  ");
        a.findViewById(R.id.bt_ok).performClick();
        assertEquals("请填写主诉", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertFalse(a.isFinishing());
        // 王芳 is d3, and the absence of any transfer record for her shows that nothing was sent.
        assertTrue(Store.get().where("transfers", "doctor_Id", "d3").isEmpty());
    }
}
