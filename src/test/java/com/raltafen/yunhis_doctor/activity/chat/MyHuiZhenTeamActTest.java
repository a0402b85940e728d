/*
 * Checks the consultation team screen: who it shows, when it offers member management, and that
 * changes made through the doctor picker reach both the store and the list. members() reads a
 * consultation's attender ids straight from the store's consultationMembers, so the stored team
 * can be checked apart from what the screen shows. The first test reaches the team screen from a
 * real group chat, edits the team in the picker and confirms. The second opens an ended
 * consultation directly.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.Store;

import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.chat;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.clinic;
import static com.raltafen.yunhis_doctor.activity.chat.WriteReferralActTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyHuiZhenTeamActTest extends AppTest {

    static List<String> members(String conId) {
        List<String> ids = new ArrayList<>();
        // Each member row ties a consultation, by cic_Id, to one attender id.
        for (JsonObject m : Store.get().where("consultationMembers", "cic_Id", conId)) {
            ids.add(m.get("isa_Attender_Id").getAsString());
        }
        return ids;
    }

    @Test
    public void teamShowsLeadAndMembersAndTheLeadChangesThem() {
        signIn();
        ChatAct chat = chat(clinic("consultations", "hz-1"), 2);
        settle(300);
        chat.findViewById(R.id.ll_huizhen_team).performClick();
        MyHuiZhenTeamAct a = start(MyHuiZhenTeamAct.class, started(chat));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, R.id.tv_name, "李华") != null);
        // The lead 张明 sits in the header's tv_name, not in the list, so the list holds only the
        // one member.
        assertEquals("张明", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        TextView manage = a.findViewById(R.id.top_view_right);
        assertEquals("成员管理", manage.getText().toString());
        manage.performClick();
        Intent pick = started(a);
        // Member management starts the picker with flag 3.
        assertEquals(3, pick.getIntExtra("flag", 0));
        SelectDoctorAct s = start(SelectDoctorAct.class, WriteConsulActTest.delivered(pick));
        RecyclerView doctors = s.findViewById(R.id.recyclerView);
        // The confirm label reads 确定(1) once the current member is preselected, so the edits start
        // from the existing team.
        waitUntil(() -> "确定(1)".equals(((TextView) s.findViewById(R.id.top_view_right)).getText().toString()));
        // 李华 leaves through his avatar in the strip, 王芳 joins from the list
        RecyclerView strip = WriteReferralActTest.laidOut(s.findViewById(R.id.recycler_head));
        strip.getChildAt(0).findViewById(R.id.iv_img).performClick();
        row(doctors, R.id.doctorName, "王芳").findViewById(R.id.rl_doctor).performClick();
        s.findViewById(R.id.top_view_right).performClick();
        waitUntil(s::isFinishing);
        // The stored team must now hold d3 and no longer d2.
        List<String> ids = members("hz-1");
        assertTrue(ids.contains("d3"));
        assertFalse(ids.contains("d2"));
        // The team screen reloads after the picker closes and still shows a single member, now 王芳.
        waitUntil(() -> row(list, R.id.tv_name, "王芳") != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void endedConsultationOffersNoMemberManagement() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHuiZhenTeamAct.class);
        // hz-2 is started directly with only the clinic extra; as an ended consultation it must
        // hide the management button.
        intent.putExtra("clinic", clinic("consultations", "hz-2"));
        MyHuiZhenTeamAct a = start(MyHuiZhenTeamAct.class, intent);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, R.id.tv_name, "王芳") != null);
        assertEquals(View.GONE, a.findViewById(R.id.top_view_right).getVisibility());
    }
}
