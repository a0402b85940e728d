/*
 * Shows one patient's health record: profile fields at the top and a list of question-and-answer
 * rows below. onCreate reads the PatientInfo passed under PATIENT_INFO, binds the views and calls
 * getHealthRecord, which posts the patient's pid to the server while a loading dialog is shown. On
 * a 200 status the parsed response replaces both patientInfo and answers, and initHealthRecord
 * copies them into the views; any other status shows the server's msg as a toast. The static
 * instance is the Context used for the dialog, the toasts and row inflation.
 */
package com.raltafen.yunhis_doctor.activity.chat;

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
import com.raltafen.yunhis_doctor.bo.Answer;
import com.raltafen.yunhis_doctor.bo.PatientInfo;
import com.raltafen.yunhis_doctor.util.DateUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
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

/**
 * 健康档案页面
 */
public class HealthRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; the value must be a Serializable PatientInfo. If it is missing, getPid
     * throws inside getHealthRecord's try, so no request is sent and the dialog is closed again.
     */
    public static final String PATIENT_INFO = "PATIENT_INFO";

    /**
     * Most recently created page. onDestroy clears it only while it still points at that page, so
     * a newer page's reference survives an older page being destroyed.
     */
    private static HealthRecordActivity instance;

    LinearLayout recordList;

    TextView userName;
    TextView userHeight;
    TextView userWeight;
    TextView userRelation;
    TextView userTel;
    TextView userBirth;
    TextView userGender;
    TextView userAddress;

    PatientInfo patientInfo;
    /**
     * Replaced as a whole by the parsed "list" array on each successful load, never appended to.
     */
    ArrayList<Answer> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record);

        instance = this;

        // Only the pid of this object is used; the values shown on screen come from the server's
        // reply.
        patientInfo = (PatientInfo) getIntent().getSerializableExtra(PATIENT_INFO);

        // 返回按钮
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        recordList = $(R.id.recordList);

        userName = $(R.id.userName);
        userHeight = $(R.id.userHeight);
        userWeight = $(R.id.userWeight);
        userRelation = $(R.id.userRelation);
        userTel = $(R.id.userTel);
        userBirth = $(R.id.userBirth);
        userGender = $(R.id.userGender);
        userAddress = $(R.id.userAddress);

        getHealthRecord();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.back_btn) {
            finish();

        }

    }


    public static HealthRecordActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Request body is the device info map plus "req": {"id": pid}. The reply arrives later through
     * the listeners, and every path closes the dialog and nulls the field so the next call creates
     * a fresh one.
     */
    public void getHealthRecord() {
        try {
            // A dialog is created only when none is open, so a second call before the reply reuses
            // the same dialog.
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);

            Map<String, Object> params = GlobalApp.getDeviceInfo();
            Map toBusiness = new HashMap();
            toBusiness.put("id", patientInfo.getPid());
            params.put("req", toBusiness);
            // The map goes through Gson and back into a JSONObject because JsonObjectRequest takes
            // its body as a JSONObject.
            JSONObject paramsJSON = new JSONObject(new Gson().toJson(params));

            JsonObjectRequest objectRequest = new JsonObjectRequest(GlobalApp.server + "/api/pat/relation/pat/get.json",
                    paramsJSON, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // Expected reply: an int status, and an "object" holding "patientinfo" and
                        // a "list" array. A missing key throws JSONException, which the catch
                        // below logs, leaving the views as they were.
                        if (response.getInt("status") == 200) {
                            JSONObject data = response.getJSONObject("object");
                            JSONObject patient = data.getJSONObject("patientinfo");
                            JSONArray answersJSON = data.getJSONArray("list");
                            // The pattern must match how the server writes dates such as the
                            // birthday; a date in another layout makes Gson throw and nothing is
                            // displayed.
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            patientInfo = gson.fromJson(patient.toString(), new TypeToken<PatientInfo>() {
                            }.getType());
                            answers = gson.fromJson(answersJSON.toString(), new TypeToken<List<Answer>>() {
                            }.getType());
                            initHealthRecord();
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
            // Only queues the request; the listeners above run when Volley delivers the reply on
            // the main thread.
            GlobalApp.addRequest(objectRequest);

        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }


    /**
     * Called only after a successful reply has set patientInfo and answers.
     */
    public void initHealthRecord() {
        userName.setText(patientInfo.getName());
        userHeight.setText(patientInfo.getHeight() + "");
        userWeight.setText(patientInfo.getWeight() + "");
        userRelation.setText(patientInfo.getRelation());
        userTel.setText(patientInfo.getTel());
        userBirth.setText(DateUtil.dateFormat.format(patientInfo.getBirthday()));
        userGender.setText(TypeAndStatusUtil.getGenderText(patientInfo.getGender()));
        userAddress.setText(patientInfo.getLive_Addr());

        // Clearing first means a second successful load replaces the rows instead of adding a
        // duplicate set.
        recordList.removeAllViews();
        if (answers != null) {
            for (Answer answer : answers) {
                // Each answer gets its own inflated row with its question title and answer text.
                View view = LayoutInflater.from(getInstance()).inflate(R.layout.list_health_record, null);
                ((TextView) view.findViewById(R.id.answer_title)).setText(answer.getQuestion_Title());
                ((TextView) view.findViewById(R.id.answer_content)).setText(answer.getAnswer_Content());
                recordList.addView(view);
            }
        }
    }

}
