/*
 * Shows a team handed in as a serialized UserTeam under TEAM: its name, its description and one
 * row per entry that has a member record. The join button asks for confirmation and, on OK, posts
 * a join request through Volley with the doctor, team and organisation ids. A status of 200 shows
 * a success toast and closes the screen, and any other status shows the server's msg. A network
 * error shows a failure toast. The inherited loading dialog is opened before the request and
 * closed in each of these paths.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.UserTeam;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeamAllDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; callers store the UserTeam under it.
     */
    public static final String TEAM = "TEAM";

    /**
     * Set in onCreate to the latest instance and used as the Context for the dialog, row inflation
     * and toasts.
     */
    private static BaseActivity instance;
    TextView teamName;
    TextView teamIntroduce;
    TextView joinBtn;

    LinearLayout memberList;

    UserTeam team;
    ArrayList<String> items = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_all_detail);

        instance = this;
        // initTeamDetail dereferences this straight away, so the extra must be present.
        team = (UserTeam) getIntent().getSerializableExtra(TEAM);


        // $ and backBtn are inherited from BaseActivity.
        backBtn = (LinearLayout)$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        teamName = (TextView)$(R.id.team_name);
        teamIntroduce = (TextView)$(R.id.team_introduce);

        joinBtn = (TextView)$(R.id.joinBtn);
        joinBtn.setOnClickListener(this);

        memberList = (LinearLayout)$(R.id.member_list);
        initTeamDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;

            case R.id.joinBtn:
                AlertDialog.Builder builder = new AlertDialog.Builder(TeamAllDetailActivity.getInstance());
                builder.setTitle("提示");
                builder.setMessage("确认加入团队吗?");

                // Only the positive button triggers applyTeam; the negative listener is empty, and
                // AlertDialog closes itself on either button.
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        applyTeam();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }

    public static BaseActivity getInstance()
    {
        return instance;
    }

    public void initTeamDetail()
    {
        // Clears earlier rows so a repeated call does not duplicate members.
        memberList.removeAllViews();
        teamName.setText(team.getTeam_Name());
        teamIntroduce.setText(team.getTeam_Description());

        // The loop variable hides the field only inside the body; the iterated list is still read
        // from the field team, because the header expression lies outside the variable's scope.
        for (UserTeam team: team.getUserteams())
        {
            // Entries without a member record are skipped, so there can be fewer rows than
            // entries; e.g. three entries with one null member give two rows.
            if (team.getMember() == null)
            {
                continue;
            }

            View view = LayoutInflater.from(TeamAllDetailActivity.getInstance()).inflate(R.layout.list_team_all_detaill, null);

            TextView doctorName = (TextView)view.findViewById(R.id.doctor_name);
            doctorName.setText(team.getMember().getName());
            memberList.addView(view);
        }
    }

    public void applyTeam()
    {
        try {

            // Reuses an open loading dialog instead of stacking a second one; the callbacks reset
            // the field to null so the next call creates a fresh one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(TeamAllDetailActivity.getInstance(), null);
            }

            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();

            Map<String, Object> req = new HashMap<>();
            req.put("docId", GlobalApp.getUserId_2());
            req.put("teamId", team.getTeam_Id());
            req.put("organId", GlobalApp.getOrganId());


            deviceInfo.put("req", req);


            // Gson serialises the nested maps to a string, which is parsed again into an org.json
            // JSONObject because JsonObjectRequest takes that type. This step can throw
            // JSONException, which is caught below.
            Gson gson = new Gson();
            String data = gson.toJson(deviceInfo);

            JSONObject jsonResult = new JSONObject(data);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    GlobalApp.server + "/api/doc/team/apply/join.json",
                    jsonResult,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;

                            try {
                                int status = response.getInt("status");
                                // The status field in the body decides the outcome, not the HTTP
                                // code; a missing status or msg key throws and is only logged.
                                if (status == 200) {

                                    Toast.makeText(TeamAllDetailActivity.getInstance(), "申请加入成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                else
                                {
                                    String msg = response.getString("msg");
                                    Toast.makeText(TeamAllDetailActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            Toast.makeText(TeamAllDetailActivity.this, "申请加入失败", Toast.LENGTH_SHORT).show();
                        }
                    });

            // Queued on the shared request queue; the listeners run later, after this method has
            // returned.
            GlobalApp.addRequest(jsonObjectRequest);

        }catch (Exception e)
        {
            // Reached when building the body fails, before any request is queued, so the dialog
            // has to be closed here.
            e.printStackTrace();

            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }
}
