/*
 * Covers the team screens reached from the team list: my teams, team detail with quit, the team
 * work web page, creating a team, and finding a doctor or an existing team to apply to or join.
 * teams() and findTeam() sign in, start the screen and wait for the seeded rows, so every test
 * begins with its lists loaded. Navigation is checked through the Intent each click starts, and
 * the next screen is then started with that same Intent so its extras flow on. Outcomes are read
 * from toasts and from the Store collections "teams", "teamMembers" and "teamApplications".
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamListActivityTest extends AppTest {

    /**
     * This assumes an explicit Intent; for an implicit one getComponent is null and this throws.
     */
    private static String className(Intent it) {
        return it.getComponent().getClassName();
    }

    private static TeamListActivity teams() {
        signIn();
        TeamListActivity a = start(TeamListActivity.class);
        ViewGroup list = a.findViewById(R.id.team_list);
        // The signed-in doctor has exactly one seeded team.
        waitUntil(() -> list.getChildCount() == 1);
        return a;
    }

    /** The find-team screen with both tabs' lists loaded. */
    private static FindTeamActivity findTeam() {
        signIn();
        FindTeamActivity a = start(FindTeamActivity.class);
        // Both lists are looked up again on every check, because either may not exist yet while
        // the tabs are being built. The null checks keep the wait from throwing. The seed has two
        // doctors and two teams.
        waitUntil(() -> {
            ViewGroup doctors = a.findViewById(R.id.doctor_list);
            ViewGroup teams = a.findViewById(R.id.team_list);
            return doctors != null && doctors.getChildCount() == 2 && teams != null && teams.getChildCount() == 2;
        });
        return a;
    }

    @Test
    public void teamListShowsMyTeamsAndItsButtons() {
        TeamListActivity a = teams();
        View row = ((ViewGroup) a.findViewById(R.id.team_list)).getChildAt(0);
        assertEquals("心血管工作室", text(row, R.id.team_name));
        assertEquals("张明", text(row, R.id.leader_name));
        assertEquals("张明, 李华, 王芳", text(row, R.id.member_names));
        assertEquals("3", text(row, R.id.team_number));

        // Each of the four clicks starts a different screen, and each check reads the Intent from
        // the click just made.
        row.performClick();
        assertEquals(TeamDetailActivity.class.getName(), className(started(a)));
        row.findViewById(R.id.teamWorkBtn).performClick();
        assertEquals(TeamWorkActivity.class.getName(), className(started(a)));
        a.findViewById(R.id.newTeamBtn).performClick();
        assertEquals(NewTeamActivity.class.getName(), className(started(a)));
        a.findViewById(R.id.joinBtn).performClick();
        assertEquals(FindTeamActivity.class.getName(), className(started(a)));
    }

    @Test
    public void teamDetailListsMembersAndQuitOnlyCloses() {
        TeamListActivity list = teams();
        ((ViewGroup) list.findViewById(R.id.team_list)).getChildAt(0).performClick();
        TeamDetailActivity a = start(TeamDetailActivity.class, started(list));
        assertEquals("心血管工作室", text(a.getWindow().getDecorView(), R.id.team_name));
        ViewGroup members = a.findViewById(R.id.member_list);
        // There are three members. Row 1 is 李华, matching the order of member_names on the list
        // row.
        assertEquals(3, members.getChildCount());
        assertEquals("李华", text(members.getChildAt(1), R.id.doctor_name));

        a.findViewById(R.id.quitBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出团队吗?", shadowOf(dialog).getMessage().toString());
        // Confirming quit only closes the screen: team t1 still has all three members in the Store
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        assertEquals(3, Store.get().where("teamMembers", "team_Id", "t1").size());
    }

    @Test
    public void teamWorkPageHandsTheBridgeToTheWebView() {
        signIn();
        TeamWorkActivity a = start(TeamWorkActivity.class);
        WebView web = a.findViewById(R.id.webview);
        // Only the bridge is checked. Back finishes the screen at once, with no dialog.
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newTeamIsCreatedWithTheDoctorAsLeader() {
        signIn();
        NewTeamActivity a = start(NewTeamActivity.class);
        View save = a.findViewById(R.id.saveBtn);
        // An empty name is refused with a toast before anything is sent.
        save.performClick();
        assertEquals("请填写团队名称", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.teamName)).setText("肾内科团队");
        ((EditText) a.findViewById(R.id.teamDescription)).setText("透析随访");
        save.performClick();
        waitUntil(a::isFinishing);
        assertEquals("创建团队成功", ShadowToast.getTextOfLatestToast());
        JsonObject team = Store.get().find("teams", "team_Name", "肾内科团队");
        // The leader is the signed-in doctor d1, not a value typed into the form.
        assertEquals("d1", team.get("leader_Id").getAsString());
        assertEquals("透析随访", team.get("team_Description").getAsString());
    }

    @Test
    public void findTeamShowsDoctorsAndOtherTeamsTabs() {
        FindTeamActivity a = findTeam();
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        assertEquals("个人", tabs.getTabAt(0).getText().toString());
        assertEquals("现有团队", tabs.getTabAt(1).getText().toString());
        ViewGroup doctors = a.findViewById(R.id.doctor_list);
        // Tab 0 lists doctors and tab 1 lists teams. The doctor's own 心血管工作室 is not among the
        // teams shown.
        assertEquals("李华", text(doctors.getChildAt(0), R.id.doctor_name));
        ViewGroup teams = a.findViewById(R.id.team_list);
        assertEquals("中医调理工作室", text(teams.getChildAt(0), R.id.team_name));
        assertEquals("外科协作组", text(teams.getChildAt(1), R.id.team_name));
    }

    @Test
    public void applyToADoctorsTeam() {
        FindTeamActivity find = findTeam();
        ((ViewGroup) find.findViewById(R.id.doctor_list)).getChildAt(0).performClick();
        Intent it = started(find);
        assertEquals(TeamPersonalDetailActivity.class.getName(), className(it));

        // The doctor page loads that doctor's two teams. Applying stores an application for team
        // t3 with docId d1.
        TeamPersonalDetailActivity a = start(TeamPersonalDetailActivity.class, it);
        assertEquals("李华", text(a.getWindow().getDecorView(), R.id.doctor_name));
        ViewGroup list = a.findViewById(R.id.team_list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("外科协作组", text(list.getChildAt(1), R.id.team_name));

        a.findViewById(R.id.applyBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("申请发送成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("d1", Store.get().find("teamApplications", "team_Id", "t3").get("docId").getAsString());
    }

    @Test
    public void refusedApplicationShowsServerMsgAndStays() {
        // A pending application (status 0) from d1 for t3 exists before the screen opens. The
        // second application is refused, its message shows as a toast, and the screen stays open.
        JsonObject pending = new JsonObject();
        pending.addProperty("team_Id", "t3");
        pending.addProperty("docId", "d1");
        pending.addProperty("status", 0);
        Store.get().add("teamApplications", pending);
        FindTeamActivity find = findTeam();
        ((ViewGroup) find.findViewById(R.id.doctor_list)).getChildAt(0).performClick();
        TeamPersonalDetailActivity a = start(TeamPersonalDetailActivity.class, started(find));

        a.findViewById(R.id.applyBtn).performClick();
        waitUntil(() -> "您已申请加入该团队，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void joinAnExistingTeamAfterConfirm() {
        FindTeamActivity find = findTeam();
        ((ViewGroup) find.findViewById(R.id.team_list)).getChildAt(0).performClick();
        // Row 0 of the teams tab opens TeamAllDetailActivity. Confirming join stores an
        // application for t2 from d1.
        Intent it = started(find);
        assertEquals(TeamAllDetailActivity.class.getName(), className(it));

        TeamAllDetailActivity a = start(TeamAllDetailActivity.class, it);
        assertEquals("中医调理工作室", text(a.getWindow().getDecorView(), R.id.team_name));
        ViewGroup members = a.findViewById(R.id.member_list);
        assertEquals("王芳", text(members.getChildAt(0), R.id.doctor_name));

        a.findViewById(R.id.joinBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认加入团队吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        assertEquals("申请加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("d1", Store.get().find("teamApplications", "team_Id", "t2").get("docId").getAsString());
    }
}
