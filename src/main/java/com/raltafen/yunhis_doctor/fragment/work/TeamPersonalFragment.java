/*
 * Lists doctors from the server as tappable rows, each opening TeamPersonalDetailActivity for that
 * doctor. onCreateView inflates the layout, stores the row container and calls getDoctorList.
 * getDoctorList posts the device info alone, with no req parameters, through the app-wide request
 * queue. On a 200 status the object.doctorinfos array becomes items and initDoctorList rebuilds
 * the rows; other statuses toast msg. The shared loading field is created before sending. It is
 * closed and set to null on success, on a Volley error and when building the request throws.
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
import com.raltafen.yunhis_doctor.activity.work.TeamPersonalDetailActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查找团队 - 个人：医生列表，点击查看该医生的团队
 */
public class TeamPersonalFragment extends Fragment {

    LinearLayout doctorList;
    /**
     * Swapped for a new list on each successful load; starts empty.
     */
    ArrayList<SearchDoctor> items = new ArrayList<SearchDoctor>();
    /**
     * Shared by getDoctorList and its callbacks; null means no request is pending.
     */
    Dialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_personal, container, false);
        doctorList = view.findViewById(R.id.doctor_list);
        getDoctorList();
        return view;
    }

    public void getDoctorList() {
        try {
            // An open dialog from an earlier call is reused, not stacked.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);
            }
            // Unlike the team list request, the body is the device info map with nothing added.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(GlobalApp.getDeviceInfo()));
            GlobalApp.addRequest(new JsonObjectRequest(GlobalApp.server + "/api/app/doc/list.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed before parsing, so an exception thrown below
                            // cannot keep it up.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    String list = response.getJSONObject("object").getJSONArray("doctorinfos").toString();
                                    // Gson needs the TypeToken to build SearchDoctor elements;
                                    // SearchDoctorRes models the same doctorinfos shape.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(list, new TypeToken<List<SearchDoctor>>() {
                                            }.getType());
                                    initDoctorList();
                                } else {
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

    public void initDoctorList() {
        // Removes old rows first; with no doctors the container simply stays empty.
        doctorList.removeAllViews();
        for (final SearchDoctor doctor : items) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.list_team_personal, null);
            ((TextView) item.findViewById(R.id.doctor_name)).setText(doctor.getName());
            ((TextView) item.findViewById(R.id.doctor_dept)).setText(doctor.getDept_Info());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TeamPersonalDetailActivity.class);
                    // The key is the literal DOCTOR, so the detail activity must read that same
                    // string; the whole doctor object goes in as the extra.
                    intent.putExtra("DOCTOR", doctor);
                    startActivity(intent);
                }
            });
            doctorList.addView(item);
        }
    }
}
