/*
 * Fetches the doctor's inquiry-form templates from the server and lists them by title; tapping a
 * row hands that form back to the caller and closes. onCreate stores the activity in a static
 * instance, which the dialog, toasts and inflater use as their context, and then requests the
 * list. The response replaces items, and initInquiryList rebuilds the rows from it. The shared
 * loading dialog is created before the request and closed and nulled on each outcome: a reply of
 * any status, a network error, or a failure while building the request.
 */
package com.raltafen.yunhis_doctor.activity.patient;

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
import com.raltafen.yunhis_doctor.bo.InquiryForm;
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
 * 随访选择问诊表：点击一张问诊表返回 10 和 INQUIRY_FORM_ITEM
 */
public class FollowUpChooseInquiryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the chosen form in the result intent.
     */
    public static final String INQUIRY_FORM = "INQUIRY_FORM_ITEM";
    /**
     * A result code passed to setResult, not a request code; the caller recognises a chosen form
     * by the value 10.
     */
    public static final int FOLLOW_UP_CHOOSE_INQUIRY = 10;

    /**
     * Set in onCreate and read through getInstance(); it points at the most recently created
     * instance.
     */
    private static BaseActivity instance;

    LinearLayout inquiryList;
    ArrayList<InquiryForm> items = new ArrayList<InquiryForm>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_choose_inquiry);
        instance = this;
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        inquiryList = $(R.id.inquiryList);
        getInquiryList();
    }

    public void getInquiryList() {
        try {
            // Reuses a dialog that is already open, so a repeated call does not stack a second
            // one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            // The body is the common device map with the query nested under "req", e.g. {...,
            // "req": {"userId": ...}}; Gson turns it into a string that JSONObject parses again
            // for Volley.
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            req.put("userId", GlobalApp.getUserId_2());
            deviceInfo.put("req", req);
            JSONObject json = new JSONObject(new Gson().toJson(deviceInfo));
            GlobalApp.addRequest(new JsonObjectRequest(GlobalApp.server + "/api/temp/sheet/list.json", json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            // Nulling the field lets the next call create a fresh dialog.
                            loading = null;
                            try {
                                // Only status 200 counts as success; any other status shows the
                                // server's msg.
                                if (response.getInt("status") == 200) {
                                    String sheets = response.getJSONObject("object").getJSONArray("sheets").toString();
                                    // Dates inside the sheets must match this pattern; if they do
                                    // not, fromJson throws, the catch below only logs, and the old
                                    // rows stay on screen.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(sheets, new TypeToken<List<InquiryForm>>() {
                                            }.getType());
                                    initInquiryList();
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
            }));
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initInquiryList() {
        // Clearing first makes a reload replace the rows instead of appending to them, so no row
        // appears twice.
        inquiryList.removeAllViews();
        // Each row's listener captures its own form, so a tap returns the form of the row that was
        // tapped.
        for (final InquiryForm inquiryForm : items) {
            // Inflating with a null parent drops the layout params of the row layout's root.
            View view = LayoutInflater.from(getInstance()).inflate(R.layout.list_inquiry_list, null);
            ((TextView) view.findViewById(R.id.inquiry_name)).setText(inquiryForm.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(INQUIRY_FORM, inquiryForm);
                    // The result must be set before finish() for the caller to receive it.
                    setResult(FOLLOW_UP_CHOOSE_INQUIRY, intent);
                    finish();
                }
            });
            inquiryList.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
