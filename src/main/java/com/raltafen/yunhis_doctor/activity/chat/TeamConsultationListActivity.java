/*
 * Fetches the current user's teams from the server and shows them as a tappable list, then returns
 * the chosen team to the caller. onCreate calls getTeamList, whose success callback parses the
 * "userteams" array into items and calls initTeamList to build one row per team. Tapping a row
 * puts that UserTeam in the result intent under TEAM, with
 * TeamConsultationActivity.TEAM_CONSULTATION_LIST_ACTIVITY as the result code, and finishes.
 */
package com.raltafen.yunhis_doctor.activity.chat;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamConsultationListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the team sent back; TeamConsultationActivity reads it with
     * getSerializableExtra.
     */
    public final static String TEAM = "TEAM";

    private static BaseActivity instance;

    LinearLayout teamList;

    /**
     * Replaced as a whole by each successful response, and empty until then.
     */
    ArrayList<UserTeam> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_consultation_list);
        instance = this;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        teamList = (LinearLayout)$(R.id.team_list);

        // The request goes out once per creation; on any failure the list stays empty, and the
        // user can only go back.
        getTeamList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }

    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public void getTeamList() {

        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            Map<String, Object> map = GlobalApp.getDeviceInfo();

            Map<String, Object> req = new HashMap<String, Object>();
            // The only field in "req": the current user's id taken from GlobalApp.
            req.put("userId", GlobalApp.getUserId_2());
            map.put("req", req);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(map));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/doc/team/list.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    JSONObject object = response.getJSONObject("object");
                                    JSONArray jsonArray = object.getJSONArray("userteams");

                                    // The date pattern must match how dates inside each team
                                    // arrive; if Gson cannot parse them, it throws into the catch
                                    // below and the rows are not rebuilt.
                                    items = (ArrayList<UserTeam>) new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(jsonArray.toString(), new TypeToken<List<UserTeam>>() {
                                            }.getType());

                                    initTeamList();
                                } else {
                                    // A non-200 status shows the server's own message and leaves
                                    // the list as it was.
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
                    Toast.makeText(getInstance(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initTeamList() {
        // Clears old rows first, so a repeated call replaces the list instead of appending to it.
        teamList.removeAllViews();

        for (final UserTeam team : items) {
            LayoutInflater inflater = LayoutInflater.from(getInstance());
            View entry = inflater.inflate(R.layout.list_team_consultation_list, null);

            TextView teamName = (TextView) entry.findViewById(R.id.team_name);
            teamName.setText(team.getTeam_Name());

            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The whole UserTeam travels in the intent, which the caller reads back as a
                    // Serializable extra.
                    intent.putExtra(TEAM, team);
                    // The caller matches result code 10; leaving by back keeps the default
                    // cancelled result, which the caller ignores.
                    setResult(TeamConsultationActivity.TEAM_CONSULTATION_LIST_ACTIVITY, intent);
                    finish();
                }
            });

            teamList.addView(entry);

        }
    }
}
