/*
 * Lists the doctor's followed patients and opens a chat when one is tapped. getPatientList fetches
 * the userfollows array through Volley, stores it in items and calls initPatientList to rebuild
 * the rows. A tap calls getClinicInfo, which fetches the chat session through OkHttpUtils, parses
 * clinic_info into a Clinic, requests its offline IM messages and starts ChatAct with it. Both
 * requests answer asynchronously, and their callbacks use getActivity and the views.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.Follower;
import com.raltafen.yunhis_doctor.bo.UserFollow;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的患者：医生关注的患者及其备注，点击患者进入聊天
 */
public class PatientFragment extends Fragment {

    /**
     * Set on each onCreateView and never cleared here, so getInstance returns the most recently
     * created fragment, or null before the first one.
     */
    private static PatientFragment instance;
    /**
     * Rows are added here; initPatientList empties it first, so a refresh replaces the rows rather
     * than appending to them.
     */
    LinearLayout patientList;
    /**
     * Replaced whole by each successful fetch.
     */
    ArrayList<UserFollow> items = new ArrayList<UserFollow>();
    /**
     * Set back to null after closing so the next fetch creates a new dialog.
     */
    Dialog loading;

    public static PatientFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.fragment_patient, container, false);
        patientList = view.findViewById(R.id.patientList);
        getPatientList();
        return view;
    }

    /**
     * 获取关注的患者列表（备注修改、接受报到后也调用它刷新）
     */
    public void getPatientList() {
        try {
            // A dialog already open from a pending fetch is reused rather than stacked.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);
            }
            // The device info map goes through Gson and back into an org.json object, the body
            // type JsonObjectRequest takes.
            JSONObject json = new JSONObject(new Gson().toJson(GlobalApp.getDeviceInfo()));
            // With a non-null body Volley sends this as POST; the doctor id is a path segment, so
            // id 42 yields .../patients/me/42.json.
            GlobalApp.addRequest(new JsonObjectRequest(GlobalApp.server
                    + "/api/doc/follow/patients/me/" + GlobalApp.getUserId_2() + ".json", json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Closed before parsing so it goes away on every outcome.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // Only 200 replaces items; any other status toasts the server's
                                // msg and leaves the current rows as they are.
                                if (response.getInt("status") == 200) {
                                    JSONArray jsonArray = response.getJSONObject("object").getJSONArray("userfollows");
                                    // Date fields in the records are read with this pattern; a
                                    // string in another pattern makes fromJson throw, which is
                                    // caught below, and items is left unchanged.
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    items = gson.fromJson(jsonArray.toString(), new TypeToken<List<UserFollow>>() {
                                    }.getType());
                                    initPatientList();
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
                    // Network and HTTP errors only close the dialog; the previous rows stay and
                    // the user gets no message.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            }));
        } catch (Exception e) {
            // Reached if building or queueing the request throws.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initPatientList() {
        patientList.removeAllViews();
        for (UserFollow userFollow : items) {
            final Follower follower = userFollow.getUserinfo();
            // Entries without user info are skipped, so there can be fewer rows than items.
            if (follower == null) {
                continue;
            }
            // With a null parent the row root's layout attributes are dropped, and addView gives
            // it the container's defaults; the remark is cut by StringUtil.getStringByLength with
            // 12.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.list_index_patient, null);
            ((TextView) item.findViewById(R.id.patient_name)).setText(follower.getName());
            ((TextView) item.findViewById(R.id.patient_remark)).setText(
                    StringUtil.getStringByLength(follower.getRemark(), 12));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClinicInfo(follower);
                }
            });
            patientList.addView(item);
        }
    }

    /**
     * 取得与该患者的会话，进入聊天
     */
    public void getClinicInfo(Follower follower) {
        // The request nests docId, userId, patId and role under req beside the device info fields;
        // userId and patId both carry the patient id.
        Map req = GlobalApp.getDeviceInfo();
        Map body = new HashMap();
        body.put("docId", GlobalApp.getUserId_2());
        body.put("userId", follower.getId());
        body.put("patId", follower.getId());
        body.put("role", "doctor");// doctor,patient
        req.put("req", body);
        // Uses Api.BASE_URL, whereas getPatientList uses GlobalApp.server, so the two calls reach
        // whichever hosts those values name.
        OkHttpUtils.post(Api.BASE_URL + "/api/clinic/get/chatSession.json")
                .postJson(new Gson().toJson(req))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable okhttp3.Response response) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(s);
                            if (result.getInt("status") == 200) {
                                JSONObject clinicJson = result.getJSONObject("object").getJSONObject("clinic_info");
                                Clinic clinic = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                        .fromJson(clinicJson.toString(), Clinic.class);
                                // Offline messages for the session are requested before ChatAct
                                // starts.
                                IMUtil.getOfflineMessage(clinic.getRegister_Id());
                                Intent intent = new Intent(getActivity(), ChatAct.class);
                                // The Clinic travels as a Serializable extra, so all its non-null
                                // fields, including doctorinfo, must serialize.
                                intent.putExtra("clinic", clinic);
                                startActivity(intent);
                            } else {
                                ToastUtils.showShort(getActivity(), result.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged; the chat does not open and nothing
                            // is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showProgressDialog(getActivity(), R.string.loading);
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable okhttp3.Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }
}
