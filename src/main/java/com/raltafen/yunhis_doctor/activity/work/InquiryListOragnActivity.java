/*
 * Requests the organisation's forms from the sheet list endpoint and rebuilds one row per form
 * from the reply. onCreate stores the static instance and calls getInquiryList, whose success
 * listener replaces items and calls initInquiryList. The shared loading dialog is closed and
 * nulled on every outcome: a reply, a network error, or a failure while building the request. Each
 * row starts the form screen with request code 0 and passes it that row's form.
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
import com.raltafen.yunhis_doctor.bo.InquiryForm;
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
 * 机构问诊表: the inquiry forms of the doctor's organisation; a row opens it in
 * InquiryFormOthersActivity, where it can be copied into the doctor's own list.
 */
public class InquiryListOragnActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the context for the dialog, toasts, the inflater and the row intents.
     */
    private static BaseActivity instance;
    LinearLayout inquiryList;
    /**
     * Starts empty, so there is nothing to draw before the reply arrives.
     */
    ArrayList<InquiryForm> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list_organ);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        inquiryList = $(R.id.inquiryList);
        getInquiryList();
    }

    /**
     * 获取机构问诊表
     */
    public void getInquiryList() {
        try {
            // An open dialog is reused, so a repeated call does not stack dialogs.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("userId", GlobalApp.getUserId_2());
            // FollowUpChooseInquiryActivity posts to the same URL with only userId; here itemType
            // "organ" selects the organisation's forms, giving a body like {"req": {"userId": ...,
            // "itemType": "organ"}}.
            req.put("itemType", "organ");
            deviceInfo.put("req", req);
            JSONObject param = new JSONObject(new Gson().toJson(deviceInfo));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/temp/sheet/list.json", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            // Nulling the field lets the next load create a new dialog.
                            loading = null;
                            try {
                                // Only status 200 is treated as success; any other status toasts
                                // the server's msg.
                                if (response.getInt("status") == 200) {
                                    String sheets = response.getJSONObject("object").getJSONArray("sheets").toString();
                                    // Dates in the sheets must match this pattern, or fromJson
                                    // throws and the rows stay as they were.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(sheets, new TypeToken<List<InquiryForm>>() {
                                            }.getType());
                                    initInquiryList();
                                } else {
                                    ToastUtils.showShort(getInstance(), response.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Missing keys or malformed JSON are only logged; the dialog is
                                // already closed at this point.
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
            // Reached if building the body fails; nothing is queued, and the dialog opened above
            // is closed.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void initInquiryList() {
        // Clearing first makes a reload replace the rows instead of appending to them.
        inquiryList.removeAllViews();
        for (final InquiryForm form : items) {
            // Inflating with a null parent drops the layout params of the row layout's root.
            View mView = LayoutInflater.from(getInstance()).inflate(R.layout.list_inquiry_list, null);
            ((TextView) mView.findViewById(R.id.inquiry_name)).setText(form.getTitle());
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures its own form, so the detail screen gets the row that
                    // was tapped.
                    Intent intent = new Intent(getInstance(), InquiryFormOthersActivity.class);
                    intent.putExtra(InquiryFormOthersActivity.INQUIRY_FORM, form);
                    startActivityForResult(intent, 0);
                }
            });
            inquiryList.addView(mView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
