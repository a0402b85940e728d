/*
 * Walks a team consultation from the refused empty start, through the team choice, to submission,
 * then checks which doctors the store records as attenders. The team list is started by hand from
 * the intent the main screen sent. Its result is fed back with receiveResult, because Robolectric
 * does not pass results between activities on its own.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamConsultationActivityTest extends AppTest {

    @Test
    public void teamConsultationWithTheTickedMembers() {
        signIn();
        TeamConsultationActivity a = start(TeamConsultationActivity.class);
        a.findViewById(R.id.teamConsultationBtn).performClick();
        // With no team chosen, the button only toasts 请选择团队.
        assertEquals("请选择团队", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.teamBtn).performClick();
        TeamConsultationListActivity teams = start(TeamConsultationListActivity.class, started(a));
        LinearLayout rows = teams.findViewById(R.id.team_list);
        // The team list builds its rows after loading; one team, 心血管工作室, is expected.
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("心血管工作室", ((TextView) rows.getChildAt(0).findViewById(R.id.team_name)).getText().toString());
        rows.getChildAt(0).performClick();
        assertTrue(teams.isFinishing());
        ShadowActivity list = shadowOf(teams);
        // Pairs the original request intent with the list's result code and data, so the main
        // screen's onActivityResult runs with the chosen team.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                list.getResultCode(), list.getResultIntent());

        assertEquals("心血管工作室", ((TextView) a.findViewById(R.id.teamName)).getText().toString());
        LinearLayout members = a.findViewById(R.id.member_list);
        // The chosen team shows three members, and the loop clicks only the row named 王芳.
        assertEquals(3, members.getChildCount());
        for (int i = 0; i < members.getChildCount(); i++) {
            View m = members.getChildAt(i);
            if ("王芳".equals(((TextView) m.findViewById(R.id.team_member_name)).getText().toString())) {
                m.performClick();
            }
        }
        a.findViewById(R.id.teamConsultationBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("发起会诊成功", ShadowToast.getTextOfLatestToast());
        JsonObject con = Store.get().find("consultations", "team_Id", "t1");
        List<String> attenders = new ArrayList<>();
        for (JsonObject m : Store.get().where("consultationMembers", "cic_Id", con.get("clinic_Id").getAsString())) {
            attenders.add(m.get("isa_Attender_Id").getAsString());
        }
        // Of the three members shown, two end up as attenders, d1 and d2. They are linked to the
        // consultation found by team_Id t1 through its clinic_Id stored as cic_Id.
        assertEquals(2, attenders.size());
        assertTrue(attenders.contains("d1") && attenders.contains("d2"));
    }
}
