/*
 * Lets the user pick teams and returns the selection to the caller. onCreate takes the preselected
 * list from TEAM_LIST and calls getTeamList. That method posts the device info plus a "req" object
 * holding the user id to team/list.json and, on status 200, parses "userteams" into items.
 * initTeamList then adds one checkbox row per team. Row clicks toggle membership in the shared
 * teams list, and confirm returns that list through setResult.
 */
package com.raltafen.yunhis_doctor.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class ShareTeamListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed to setResult as the result code.
	 */
	public static final int SHARE_TEAM_LIST_ACTIVITY = 104;
	public static final String TEAM_LIST = "TEAM_LIST";

	static BaseActivity instance;

	LinearLayout teamList;

	TextView confirmBtn;

	ArrayList<UserTeam> items = new ArrayList<UserTeam>();
	
	/**
	 * Current selection, replaced in onCreate by the TEAM_LIST extra, so the caller must supply a
	 * list there.
	 */
	ArrayList<UserTeam> teams = new ArrayList<UserTeam>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_team_list);
		instance = this;
		teams = (ArrayList<UserTeam>) getIntent().getSerializableExtra(TEAM_LIST);
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		confirmBtn = (TextView) $(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		teamList = (LinearLayout) $(R.id.dept_list);
		getTeamList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirmBtn:
			Intent intent = new Intent();
			// The selection is returned even when unchanged. The back button finishes without
			// setResult, so the caller gets RESULT_CANCELED and no data.
			intent.putExtra(TEAM_LIST, teams);
			setResult(SHARE_TEAM_LIST_ACTIVITY, intent);
			finish();
			break;
		}
	}

	public void getTeamList() {
		try {
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(this.getInstance(), null);
			}
			Map<String, Object> req = GlobalApp.getDeviceInfo();
			Map<String, Object> msg = new HashMap<String, Object>();
			// The user id comes from GlobalApp.getUserId_2.
			msg.put("userId", GlobalApp.getUserId_2());
			req.put("req", msg);
			Gson gson = new Gson();
			String js = gson.toJson(req);
			JSONObject jsonObject = new JSONObject(js);
			JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/doc/team/list.json",
					jsonObject, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject arg0) {
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								if (arg0.getInt("status") == 200) {
									// 获取数据成功
									JSONArray arr = arg0.getJSONObject("object").getJSONArray("userteams");
									// The date format lets Gson parse date fields in the
									// "yyyy-MM-dd HH:mm:ss" form.
									items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(arr.toString(), new TypeToken<List<UserTeam>>() {
									}.getType());
									initTeamList();
								} else {
									// 获取数据失败
									Toast.makeText(ShareTeamListActivity.getInstance(), arg0.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							arg0.printStackTrace();
							LoadingUtil.closeDialog(loading);
							loading = null;
							Toast.makeText(ShareTeamListActivity.getInstance(), "获取数据失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			GlobalApp.addRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public void initTeamList() {
		teamList.removeAllViews();
		for (final UserTeam currentTeam : items) {
			View teamItem = LayoutInflater.from(ShareTeamListActivity.getInstance()).inflate(R.layout.list_new_article_team, null);
			((TextView) (teamItem.findViewById(R.id.team_name))).setText(currentTeam.getTeam_Name());
			final CheckBox checkBox = ((CheckBox) (teamItem.findViewById(R.id.team_check)));
			for (UserTeam team : teams) {
				// Matching is by Team_Id, calling equals on each selected team's id, so every team
				// in teams needs a non-null id.
				if (team.getTeam_Id().equals(currentTeam.getTeam_Id())) {
					checkBox.setChecked(true);
					break;
				}
			}
			teamItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box state before the click decides the action. Example: with teams [T1],
					// tapping checked T1 removes it and unchecks the box; tapping again appends T1
					// and checks the box.
					if (checkBox.isChecked()) {
						for (int a = 0; a < teams.size(); a++) {
							if (teams.get(a).getTeam_Id().equals(currentTeam.getTeam_Id())) {
								teams.remove(a);
								break;
							}
						}
					} else {
						teams.add(currentTeam);
					}
					checkBox.setChecked(!checkBox.isChecked());
				}
			});
			teamList.addView(teamItem);
		}
	}

	public static BaseActivity getInstance() {
		return instance;
	}
}
