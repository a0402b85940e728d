/*
 * Shows the teams the server lists for the doctor id from GlobalApp.getUserId_2 as tappable rows,
 * each opening TeamAllDetailActivity for that team. onCreateView inflates the layout, keeps the
 * row container and starts getTeamList. getTeamList sends the device info plus a req map holding
 * docId through the app-wide request queue. A 200 status turns object.list into items and
 * initTeamList redraws the rows; any other status shows msg as a toast. The request and both
 * callbacks share the loading field, and each exit closes the dialog and sets it back to null.
 */
package com.raltafen.yunhis_doctor.fragment.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.work.TeamAllDetailActivity;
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

import org.json.JSONObject;

/**
 * 查找团队 - 现有团队：医生尚未加入的团队，点击查看团队详情
 */
public class TeamAllFragment extends Fragment {

    /**
     * Set in onCreateView before the request goes out, so initTeamList has a container to fill.
     */
    LinearLayout teamList;
    /**
     * Replaced as a whole by each successful load, never appended to.
     */
    ArrayList<UserTeam> items = new ArrayList<UserTeam>();
    /**
     * Null when no request is pending, so the next call makes a fresh dialog.
     */
    Dialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_all, container, false);
        teamList = view.findViewById(R.id.team_list);
        getTeamList();
        return view;
    }

    public void getTeamList() {
        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);
            }
            Map<String, Object> map = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("docId", GlobalApp.getUserId_2());
            map.put("req", req);
            // Gson serializes the map to a JSON string, then JSONObject parses it back into the
            // body that JsonObjectRequest takes.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(map));
            GlobalApp.addRequest(new JsonObjectRequest(GlobalApp.server + "/api/doc/team/list/other.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Closed before parsing, so a failure caught below leaves no dialog
                            // open.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    String list = response.getJSONObject("object").getJSONArray("list").toString();
                                    // TypeToken keeps the List<UserTeam> element type for Gson;
                                    // date fields must match year-month-day plus 24-hour time, or
                                    // parsing throws into the catch below.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(list, new TypeToken<List<UserTeam>>() {
                                            }.getType());
                                    initTeamList();
                                } else {
                                    // Other statuses keep the old rows on screen.
                                    Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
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
            }));
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initTeamList() {
        // Cleared first so a reload does not duplicate rows; an empty items list leaves the
        // container blank.
        teamList.removeAllViews();
        for (final UserTeam team : items) {
            // Inflated with a null parent, so the layout params on the row's root are dropped and
            // the container's defaults apply.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.list_team_all, null);
            ((TextView) item.findViewById(R.id.team_name)).setText(team.getTeam_Name());
            ((TextView) item.findViewById(R.id.team_introduce)).setText(team.getTeam_Description());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TeamAllDetailActivity.class);
                    // Each listener captures its own final team, so a tap opens the team of that
                    // row.
                    intent.putExtra(TeamAllDetailActivity.TEAM, team);
                    startActivity(intent);
                }
            });
            teamList.addView(item);
        }
    }
}
