/*
 * Lets the user pick a team, choose which of its members take part, and submit a consultation
 * request. The team button opens TeamConsultationListActivity for a result. onActivityResult
 * stores the returned UserTeam, and initTeamDetail rebuilds one checkable row per member, with the
 * attenders list mirroring the checked boxes. doTeamConsultation posts the inviter, the team id
 * and the attenders to the server, then closes the screen when the status is 200. While the screen
 * is alive, the static instance serves as the Context for toasts, dialogs and inflation.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Attender;
import com.raltafen.yunhis_doctor.bo.UserTeam;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeamConsultationActivity extends BaseActivity implements View.OnClickListener {

    public static final String TEAM_CONSULTATION_SUCCESS_MESSAGE = "发起会诊成功";
    public static final String NO_TEAM_MESSAGE = "请选择团队";
    public static final String TEAM_CONSULTATION_FAILURE_MESSAGE = "发起会诊失败";
    /**
     * Result code, not request code, that TeamConsultationListActivity sets when a team is picked;
     * onActivityResult switches on it.
     */
    public static final int TEAM_CONSULTATION_LIST_ACTIVITY = 10;

    /**
     * Set in onCreate and read through getInstance wherever a Context is needed.
     */
    private static BaseActivity instance;

    LinearLayout teamBtn;
    TextView teamName;
    LinearLayout memberList;
    Button teamConsultationBtn;
    /**
     * Stays null until a team comes back from the list screen; doTeamConsultation refuses to send
     * while it is null.
     */
    UserTeam team = null;
    /**
     * Attender objects of the currently checked member rows, sent as-is in the request body.
     */
    ArrayList<Attender> attenders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_consultation);
        instance = this;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        teamBtn = (LinearLayout) $(R.id.teamBtn);
        teamBtn.setOnClickListener(this);
        teamConsultationBtn = (Button) $(R.id.teamConsultationBtn);
        teamConsultationBtn.setOnClickListener(this);

        memberList = (LinearLayout) $(R.id.member_list);
        teamName = (TextView) $(R.id.teamName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.teamBtn:
                Intent intentTeam = new Intent(getInstance(), TeamConsultationListActivity.class);
                // Request code 0 is never checked on return; only the result code decides what
                // happens.
                startActivityForResult(intentTeam, 0);
                break;
            case R.id.teamConsultationBtn:
                doTeamConsultation();
                break;
        }

    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Any other result code, including a back press on the list screen, leaves the current
        // team and rows untouched and never reads data.
        switch (resCode) {
            case TEAM_CONSULTATION_LIST_ACTIVITY:
                team = (UserTeam) data.getSerializableExtra(TeamConsultationListActivity.TEAM);
                initTeamDetail();
                break;
            default:
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance created
        // before this one is destroyed keeps its own reference.
        if (instance == this) {
            instance = null;
        }
    }

    public void initTeamDetail() {
        teamName.setText(team.getTeam_Name());

        memberList.removeAllViews();
        // members of a previously chosen team must not stay selected
        attenders.clear();

        // Each row captures its own Attender and CheckBox in its click listener, so toggling one
        // row changes only that member's entry.
        for (UserTeam ut : team.getUserteams()) {
            final Attender attender = new Attender();
            View view = View.inflate(getInstance(), R.layout.list_team_consultation, null);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.team_member_check);

            // A row is still built when getMember() is null; its Attender then has no id or name
            // but joins attenders through the same toggle.
            if (ut.getMember() != null) {
                attender.setIsa_Attender_Id(ut.getMember().getId());
                attender.setIsa_Attender_Name(ut.getMember().getName());

                TextView teamMemberName = (TextView) view.findViewById(R.id.team_member_name);
                teamMemberName.setText(ut.getMember().getName());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list change is decided from the state before the toggle, so the list and
                    // the box stay in step: checked means remove and uncheck, unchecked means add
                    // and check.
                    if(checkBox.isChecked()) {
                        attenders.remove(attender);
                    }else{
                        attenders.add(attender);
                    }
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // Runs the toggle once as each row is built, so a box that starts unchecked ends up
            // checked, with its member already in attenders.
            view.performClick();

            memberList.addView(view);
        }
    }

    public void doTeamConsultation() {
        try {
            if (team == null) {
                Toast.makeText(getInstance(), NO_TEAM_MESSAGE, Toast.LENGTH_SHORT).show();
                return;
            }

            // Reuses a dialog still open from an earlier call instead of stacking a second one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            // 发起会诊
            Map<String, Object> map = GlobalApp.getDeviceInfo();
            // The body is the device-info map plus "req", which holds "consultation" (inviter and
            // team ids) and "attenders"; Gson writes it to a string that is reparsed as the
            // JSONObject Volley sends.
            Map<String, Object> req = new HashMap<>();

            Map<String, Object> consultation = new HashMap<>();
            consultation.put("cic_Inviter_Id", GlobalApp.getUserId_2());
            consultation.put("cic_Team_Id", team.getTeam_Id());

            req.put("consultation", consultation);
            // An empty attenders list is still sent; only a missing team is rejected above.
            req.put("attenders", attenders);

            map.put("req", req);

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(map));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/clinic/consultation/apply.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // A non-200 status shows the server's "msg". A response missing
                                // either key ends in the catch, after the dialog has already been
                                // closed.
                                if (response.getInt("status") == 200) {
                                    Toast.makeText(getInstance(), TEAM_CONSULTATION_SUCCESS_MESSAGE, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(TeamConsultationActivity.this, TEAM_CONSULTATION_FAILURE_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            });

            GlobalApp.addRequest(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

}
