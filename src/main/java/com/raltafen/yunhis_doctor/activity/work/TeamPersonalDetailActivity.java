/*
 * Shows one doctor, passed in the intent under "DOCTOR", lists the teams that doctor belongs to,
 * and lets the current user apply to join. onCreate binds the views and calls getTeamList. That
 * method posts the doctor's id, and on status 200 it parses "object.userteams" into items, then
 * calls initTeamList to inflate one tappable row per team. The apply button calls applyTeam, which
 * finishes the activity once the request succeeds. Both requests share the inherited loading
 * field: a dialog is made only when the field is null, and every completion path closes it and
 * sets it back to null.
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
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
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

public class TeamPersonalDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and returned by getInstance; the request callbacks and the row inflater use
     * it as their Context.
     */
    private static BaseActivity instance;

    TextView applyBtn;
    TextView doctorName;
    LinearLayout teamList;

    SearchDoctor doctor;
    /**
     * Replaced wholesale by the parsed list when a load succeeds, and read by initTeamList.
     */
    ArrayList<UserTeam> items = new ArrayList<UserTeam>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_personal_detail);
        instance = this;
        // The extra must be present, because the name below and both requests read from it.
        doctor = (SearchDoctor) getIntent().getSerializableExtra("DOCTOR");
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        doctorName = (TextView) $(R.id.doctor_name);
        doctorName.setText(doctor.getName());
        applyBtn = (TextView) $(R.id.applyBtn);
        applyBtn.setOnClickListener(this);
        teamList = (LinearLayout) $(R.id.team_list);
        // Runs after teamList is bound, because a successful reply adds rows to it.
        getTeamList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.applyBtn:
                applyTeam();
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public void getTeamList(){
        try{
            // The dialog is created only when none exists, so a request started while another is
            // pending reuses the same dialog.
            if(loading == null){
                loading = LoadingUtil.createLoadingDialog(TeamPersonalDetailActivity.getInstance(), null);
            }

            // The device-info map is the request envelope, and the payload goes under "req", e.g.
            // {…device fields…, "req": {"userId": <doctor id>}}.
            Map<String,Object> map = GlobalApp.getDeviceInfo();
            Map<String,Object> reqdata = new HashMap<>();
            reqdata.put("userId",doctor.getId());
            map.put("req",reqdata);
            String requestBody = new Gson().toJson(map);
            // The map is serialized with Gson and then re-parsed, because JsonObjectRequest takes
            // its body as a JSONObject.
            JSONObject object = new JSONObject(requestBody);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server+"/api/doc/team/list.json", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed before parsing, so it goes away even if parsing
                            // throws.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try{
                                int status = response.getInt("status");
                                if(status == 200){
                                    JSONArray list = response.getJSONObject("object").getJSONArray("userteams");
                                    // The date format lets Gson fill UserTeam date fields from
                                    // strings such as "yyyy-MM-dd HH:mm:ss". The TypeToken keeps
                                    // the List<UserTeam> element type that erasure would lose.
                                    Gson gsonwithdate = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    items = gsonwithdate.fromJson(list.toString(), new TypeToken<List<UserTeam>>() {
                                        }.getType()
                                    );
                                    initTeamList();
                                }else{
                                    // For any status other than 200, the server's "msg" text is
                                    // shown as the toast.
                                    Toast.makeText(TeamPersonalDetailActivity.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                // A malformed reply is only logged, so no rows are added.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error nothing is shown to the user; the error is logged
                    // and the dialog is closed.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        }catch (Exception e){
            // If building the request fails, no callback will ever run, so the dialog is closed
            // here.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initTeamList(){
        // team is final so that the row's click listener can capture it.
        for(final UserTeam team:items){
            String member_names = "";
            // Builds a comma-separated member list, skipping entries with no member, so members
            // A, null, C give "A, C".
            for(int i = 0;i<team.getUserteams().size();i++){
                UserTeam item = (UserTeam) team.getUserteams().get(i);
                if(member_names.length() > 0 && item.getMember() != null)
                    member_names += ", ";
                if(item.getMember() != null)
                    member_names += item.getMember().getName();
            }
            // One row is inflated per team, without a parent.
            View item = LayoutInflater.from(getInstance()).inflate(
                    R.layout.list_team_personal_detail, null);
            TextView team_name = (TextView) item.findViewById(R.id.team_name);
            team_name.setText(team.getTeam_Name());
            TextView member_name = (TextView) item.findViewById(R.id.member_names);
            member_name.setText(member_names);
            TextView team_number = (TextView) item.findViewById(R.id.team_number);
            // The count includes entries whose member is null, so members A, null, C show "A, C"
            // with a count of 3.
            team_number.setText(team.getUserteams().size()+"");

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getInstance(), TeamAllDetailActivity.class);
                    it.putExtra("TEAM", team);
                    // The tapped team is handed over whole under "TEAM", and the screen is started
                    // for a result with request code 0.
                    startActivityForResult(it, 0);
                }
            });

            teamList.addView(item);
        }
    }


    /**
     * Asks to join the shown doctor's team. docId is the logged-in user, targetDocId is the doctor
     * shown here, and organId comes from GlobalApp.
     */
    public void applyTeam(){
        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(TeamPersonalDetailActivity.getInstance(), null);
            }

            Map<String, Object> map = GlobalApp.getDeviceInfo();
            Map<String, Object> reqdata = new HashMap<>();
            reqdata.put("docId", GlobalApp.getUserId_2());
            reqdata.put("targetDocId", doctor.getId());
            reqdata.put("organId", GlobalApp.getOrganId());
            map.put("req", reqdata);
            String requestBody = new Gson().toJson(map);
            JSONObject object = new JSONObject(requestBody);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/team/apply/join.json", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                int status = response.getInt("status");
                                if (status == 200) {
                                    Toast.makeText(getInstance(), "申请发送成功，请等待审核", Toast.LENGTH_SHORT).show();
                                    // On success a fixed toast is shown and the activity closes,
                                    // returning to the previous screen.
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
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }
}
