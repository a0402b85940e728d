/*
 * Lists the current user's teams, fetched by a Volley POST whose reply carries them under
 * object.userteams. Gson turns that array into UserTeam objects in items, and initTeamList
 * rebuilds one row per team. Each row shows the name, leader, joined member names, entry count and
 * description. Tapping a row opens TeamDetailActivity with that team as the TEAM extra, each row's
 * work button opens TeamWorkActivity, and the header buttons open NewTeamActivity and
 * FindTeamActivity. getTeamList runs only from onCreate, so returning from those screens keeps the
 * earlier list.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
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
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Latest created instance, used as the Context for intents, inflation and toasts.
     */
    private static BaseActivity instance;
    TextView newTeamBtn;
    LinearLayout joinBtn;

    LinearLayout teamList;

    /**
     * Replaced wholesale by each parsed reply; initTeamList reads from it.
     */
    ArrayList<UserTeam> items = new ArrayList<UserTeam>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);
        instance = this;

        teamList = (LinearLayout)$(R.id.team_list);

        backBtn = (LinearLayout)$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        newTeamBtn = (TextView)$(R.id.newTeamBtn);
        newTeamBtn.setOnClickListener(this);

        joinBtn = (LinearLayout)$(R.id.joinBtn);
        joinBtn.setOnClickListener(this);


        getTeamList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;

            case R.id.newTeamBtn:
                // intent is declared in this case and reused by the next one, which works because
                // all cases of a switch share one scope.
                Intent intent = new Intent(TeamListActivity.getInstance(), NewTeamActivity.class);
                TeamListActivity.this.startActivity(intent);
                break;

            case R.id.joinBtn:
                intent = new Intent(TeamListActivity.getInstance(), FindTeamActivity.class);
                TeamListActivity.this.startActivity(intent);
                break;
        }
    }


    public static BaseActivity getInstance()
    {
        return instance;
    }

    public void getTeamList()
    {
        try {

            // Reused if already open; each callback sets it back to null.
            if (loading == null)
            {
                loading = LoadingUtil.createLoadingDialog(TeamListActivity.getInstance(), null);
            }

            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();

            Map<String, Object> req = new HashMap<>();
            // Only the user id goes in req; the rest of the body is the device info map.
            req.put("userId", GlobalApp.getUserId_2());

            deviceInfo.put("req", req);


            Gson gson = new Gson();
            String data = gson.toJson(deviceInfo);

            JSONObject jsonResult = new JSONObject(data);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    GlobalApp.server + "/api/doc/team/list.json",
                    jsonResult,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;

                            try {
                                int status = response.getInt("status");
                                // Status 200 in the body means success; otherwise the server's msg
                                // is shown as a toast.
                                if (status == 200) {

                                    JSONObject objectJson = response.getJSONObject("object");

                                    JSONArray teamUsers = objectJson.getJSONArray("userteams");
                                    // This Gson uses the given pattern for any Date fields of
                                    // UserTeam, and the TypeToken carries the List<UserTeam> type
                                    // that erasure would otherwise lose.
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    Type listType1 = new TypeToken<List<UserTeam>>(){}.getType();

                                    // Replaced before the rebuild, so initTeamList shows exactly
                                    // the teams in this reply; a missing object or userteams key
                                    // throws and the previous list stays.
                                    items = gson.fromJson(teamUsers.toString(), listType1);
                                    initTeamList();
                                }
                                else
                                {
                                    String msg = response.getString("msg");
                                    Toast.makeText(TeamListActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error only the dialog is closed; no toast is shown and
                            // the list stays as it was.
                            error.printStackTrace();
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                        }
                    });

            GlobalApp.addRequest(jsonObjectRequest);

        }catch (Exception e)
        {
            // Reached if building the body fails, before anything is queued.
            e.printStackTrace();

            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initTeamList()
    {
        // Cleared first so rows from an earlier call are not kept.
        teamList.removeAllViews();

        for (final UserTeam team:items)
        {
            // Member names are joined with a comma and a space, skipping entries without a member;
            // e.g. members A, null, B give "A, B".
            String memberName = "";
            for (int i = 0; i < team.getUserteams().size(); i++)
            {
                UserTeam t = team.getUserteams().get(i);
                if (t.getMember() == null)
                {
                    continue;
                }

                // The separator is added only before the second and later names, so the text never
                // starts with a comma.
                if (memberName.length() > 0)
                {
                    memberName += ", ";
                }

                memberName += t.getMember().getName();
            }

            View view = LayoutInflater.from(TeamListActivity.getInstance()).inflate(R.layout.list_team_list, null);

            TextView team_name =  (TextView)view.findViewById(R.id.team_name);
            team_name.setText(team.getTeam_Name());

            TextView leader_name =  (TextView)view.findViewById(R.id.leader_name);
            leader_name.setText(team.getLeader_Name());

            TextView member_names =  (TextView)view.findViewById(R.id.member_names);
            member_names.setText(memberName);

            TextView team_number =  (TextView)view.findViewById(R.id.team_number);
            // Counts every entry, including those skipped in the name list above, so A, null, B
            // shows 3 beside two names. Concatenating with the empty string makes a String,
            // because setText with an int would look up a string resource.
            team_number.setText("" + team.getUserteams().size());

            TextView team_introduce =  (TextView)view.findViewById(R.id.team_introduce);
            team_introduce.setText(team.getTeam_Description());

            // team is final so the listener can capture it, and each row opens the detail screen
            // for its own team; TeamDetailActivity reads it back with getSerializableExtra(TEAM).
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TeamListActivity.getInstance(), TeamDetailActivity.class);
                    intent.putExtra(TeamDetailActivity.TEAM, team);
                    TeamListActivity.this.startActivity(intent);
                }
            });

            View teamWorkBtn = view.findViewById(R.id.teamWorkBtn);
            // Every row's work button opens the same screen, and no team is put in the intent.
            teamWorkBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TeamListActivity.getInstance(), TeamWorkActivity.class);
                    TeamListActivity.this.startActivity(intent);
                }
            });

            teamList.addView(view);
        }
    }
}
