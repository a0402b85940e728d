/*
 * Lets the user pick exactly one doctor and transfer a clinic visit to that doctor. onCreate reads
 * the clinic id from the CLINIC_ID extra and calls getDoctorList, whose success callback parses
 * the "doctorinfos" array into items and builds one row per doctor in initDoctorList. Row clicks
 * act like radio buttons over the shared checkboxes list and record chosenDoctor.
 * doTransferConsultation then posts the attender, inviter and clinic ids, and closes the screen
 * when the status is 200.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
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

public class TransferConsultationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the id of the clinic visit to be transferred.
     */
    public final static String CLINIC_ID = "CLINIC_ID";

    private static final String TRANSFER_CONSULTATION_SUCCESS_MESSAGE = "发起转诊成功";
    private static final String NO_DOCTOR_MESSAGE = "请选择医生";
    private static final String NETWORK_ERROR_MESSAGE = "网络请求失败";
    private static BaseActivity instance;

    LinearLayout doctorList;
    Button transferConsultationBtn;
    /**
     * Every row's CheckBox, kept together so that a click can uncheck all of them before checking
     * its own.
     */
    ArrayList<CheckBox> checkboxes = new ArrayList<>();

    ArrayList<SearchDoctor> items = new ArrayList<>();
    /**
     * Null until a row is tapped; doTransferConsultation refuses to send without it.
     */
    SearchDoctor chosenDoctor = null;

    String clinicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_consultation);
        instance = this;

        // If the caller omits the extra, this is null and is passed into the request unchanged.
        clinicId = getIntent().getStringExtra(CLINIC_ID);

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        transferConsultationBtn = (Button) $(R.id.transferConsultationBtn);
        transferConsultationBtn.setOnClickListener(this);
        doctorList = (LinearLayout) $(R.id.doctor_list);

        getDoctorList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.transferConsultationBtn:
                doTransferConsultation();
                break;
        }

    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public void getDoctorList() {

        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            Map<String, Object> map = GlobalApp.getDeviceInfo();
            // Unlike the other requests in this file, this body carries only the device info, with
            // no "req" part.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(map));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/app/doc/list.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    JSONObject object = response.getJSONObject("object");
                                    JSONArray jsonArray = object.getJSONArray("doctorinfos");

                                    // The date pattern must match the dates inside each doctor
                                    // entry; a mismatch throws into the catch below, and no rows
                                    // are built.
                                    items = (ArrayList<SearchDoctor>) new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(jsonArray.toString(), new TypeToken<List<SearchDoctor>>() {
                                            }.getType());

                                    initDoctorList();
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
                    Toast.makeText(getInstance(), NETWORK_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initDoctorList() {
        // Removes old rows so that a repeated call does not duplicate them.
        doctorList.removeAllViews();
        for (final SearchDoctor doctor : items) {
            LayoutInflater inflater = LayoutInflater.from(getInstance());
            View entry = inflater.inflate(R.layout.list_transfer_consultation, null);

            TextView doctorName = entry.findViewById(R.id.doctor_name);
            doctorName.setText(doctor.getName());

            final CheckBox checkBox = entry.findViewById(R.id.doctor_check);
            // Registered before the listener is set, so every click handler sees the full set of
            // boxes once the loop ends.
            checkboxes.add(checkBox);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the doctor, clears every box, then checks this row's box, so only
                    // one box is checked and it matches chosenDoctor. For example, tapping B after
                    // A unchecks A, checks B and sets chosenDoctor to B.
                    chosenDoctor = doctor;// 当前点击的doctor
                    for (CheckBox checkBox: checkboxes) {// 所有checkbox取消
                        checkBox.setChecked(false);
                    }
                    // Here checkBox again refers to this row's own box captured from
                    // initDoctorList, because the loop variable that shadowed it ended with the
                    // loop.
                    checkBox.setChecked(true);// 选中当前位置的checkbox
                }
            });
            doctorList.addView(entry);
        }
    }

    public void doTransferConsultation() {
        try {
            // Stops before any dialog or request when no row has been tapped.
            if (chosenDoctor == null) {
                Toast.makeText(getInstance(), NO_DOCTOR_MESSAGE, Toast.LENGTH_SHORT).show();
                return;
            }

            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            // 发起转诊
            Map<String, Object> map = GlobalApp.getDeviceInfo();

            Map<String, Object> req = new HashMap<>();
            // The body is the device-info map plus a flat "req" holding the chosen doctor's id as
            // attender, the current user as inviter, and the clinic id from the intent.
            req.put("cit_Attender_Id", chosenDoctor.getId());
            req.put("cit_Inviter_Id", GlobalApp.getUserId_2());
            req.put("cit_Clinic_Id", clinicId);

            map.put("req", req);

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(map));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/clinic/transfer/apply.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Closes the dialog before inspecting the response, so it is dismissed
                            // even when the status check below throws.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    Toast.makeText(getInstance(), TRANSFER_CONSULTATION_SUCCESS_MESSAGE, Toast.LENGTH_SHORT).show();
                                    // On success the screen closes; the caller receives no result
                                    // data.
                                    finish();
                                } else {
                                    // A non-200 status shows the server's "msg", keeps the screen
                                    // open and keeps the choice, so the user can retry.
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
                    Toast.makeText(getInstance(), NETWORK_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            });

            GlobalApp.addRequest(request);
        } catch (Exception ex) {
            // Failures before the request is queued close the dialog here, because no Volley
            // callback will run.
            ex.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }
}
