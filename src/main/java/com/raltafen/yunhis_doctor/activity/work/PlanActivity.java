/*
 * Lists the doctor's follow-up plans. onCreate stores the static instance, wires the back and
 * new-plan buttons, and calls getPlanList. getPlanList posts the doctor's id, parses object.list
 * into Plan items, and then calls initPlanList to rebuild one row per plan. Any return from the
 * create screen reaches onActivityResult, which runs the same load again. The shared loading
 * dialog is closed and nulled on every outcome, so each reload can open a fresh one.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Plan;
import com.raltafen.yunhis_doctor.util.ToastUtils;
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
 * 随访计划: lists the doctor's follow-up plans; newPlanBtn opens PlanCreateActivity and the list
 * reloads when it returns.
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the context for the dialog, toasts, inflater and intents.
     */
    private static BaseActivity instance;
    LinearLayout planList;
    TextView newPlanBtn;
    /**
     * Replaced as a whole by each successful load; it starts empty, so there are no rows before
     * the first reply.
     */
    ArrayList<Plan> items = new ArrayList<Plan>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        newPlanBtn = $(R.id.newPlanBtn);
        newPlanBtn.setOnClickListener(this);
        planList = $(R.id.plan_list);
        getPlanList();
    }

    /**
     * 获取随访计划列表
     */
    public void getPlanList() {
        try {
            // Reuses an open dialog, so back-to-back reloads do not stack dialogs.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            // This endpoint is keyed by docId, while the sheet list endpoints use userId.
            req.put("docId", GlobalApp.getUserId_2());
            deviceInfo.put("req", req);
            JSONObject param = new JSONObject(new Gson().toJson(deviceInfo));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/doc/plan/followup/list.json", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            // Nulling the field lets the next reload create its own dialog.
                            loading = null;
                            try {
                                // Only status 200 is treated as success; any other status toasts
                                // the server's msg and keeps the current rows.
                                if (response.getInt("status") == 200) {
                                    String list = response.getJSONObject("object").getJSONArray("list").toString();
                                    // Dates in the plans must match this pattern, or fromJson
                                    // throws and the catch only logs.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(list, new TypeToken<List<Plan>>() {
                                            }.getType());
                                    initPlanList();
                                } else {
                                    ToastUtils.showShort(getInstance(), response.getString("msg"));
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
            GlobalApp.addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * One row a plan: title, send time ("问诊完成后3天") and what it sends.
     */
    public void initPlanList() {
        // Clearing first makes each reload replace the rows instead of adding a second copy.
        planList.removeAllViews();
        for (Plan plan : items) {
            View mView = LayoutInflater.from(getInstance()).inflate(R.layout.list_plan, null);
            ((TextView) mView.findViewById(R.id.plan_title)).setText(plan.getTitle());
            ((TextView) mView.findViewById(R.id.plan_time)).setText(plan.getDay_Type() + plan.getDay_Before_After() + plan.getDays() + "天");
            ((TextView) mView.findViewById(R.id.plan_content)).setText(getActionName(plan.getPlan_Action()) + plan.getContent());
            planList.addView(mView);
        }
    }

    /**
     * Calling equals on the constants means a null action does not throw; null, and any code other
     * than the sheet or article constant, gets "文字：".
     */
    private String getActionName(String action) {
        if (PlanCreateActivity.ACTION_PLAN_SEND_SHEET.equals(action)) {
            return "问诊表：";
        } else if (PlanCreateActivity.ACTION_PLAN_SEND_ARTICLE.equals(action)) {
            return "文章：";
        }
        return "文字：";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.newPlanBtn:
                // The request code is 0, and the result handler ignores both the request code and
                // the result code.
                startActivityForResult(new Intent(getInstance(), PlanCreateActivity.class), 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PlanCreateActivity finishes without a result code, so every return reloads.
        getPlanList();
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
