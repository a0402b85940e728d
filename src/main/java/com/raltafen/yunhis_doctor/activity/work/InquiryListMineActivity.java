/*
 * Lists the doctor's own inquiry forms as rows added to a LinearLayout, and links to the
 * department and organisation lists. onCreate stores the instance, wires three buttons and calls
 * getInquiryList. getInquiryList posts the user id, wrapped in device info, to the sheet list
 * endpoint. On status 200 the parsed sheets replace items and initInquiryList rebuilds every row.
 * Tapping a row opens InquiryFormMineActivity with that form. InquiryFormOthersActivity calls
 * getInquiryList through getInstance after a copy succeeds, which refreshes this list while it
 * stays open.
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
import com.raltafen.yunhis_doctor.bo.InquiryForm;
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

public class InquiryListMineActivity extends BaseActivity implements View.OnClickListener {
    private static BaseActivity instance;
    LinearLayout inquiryList;
    ArrayList<InquiryForm> items = new ArrayList<>();
    TextView inquiryListDepartmentBtn;
    TextView inquiryListOrganBtn;
    InquiryForm inquiryForm;
    /**
     * Key for the Serializable InquiryForm extra, which InquiryFormMineActivity reads back with
     * this same constant.
     */
    public static final String INQUIRY_FORM = "INQUIRY_FORM_ITEM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inquiry_list_mine);
        instance = this;
        inquiryList = (LinearLayout) $(R.id.inquiryList);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        inquiryListDepartmentBtn = (TextView) $(R.id.inquiryListDepartmentBtn);
        inquiryListDepartmentBtn.setOnClickListener(this);
        inquiryListOrganBtn = (TextView) $(R.id.inquiryListOrganBtn);
        inquiryListOrganBtn.setOnClickListener(this);

        getInquiryList();
    }

    /**
     * 获取问诊列表
     */
    public void getInquiryList() {
        // A dialog left open by an earlier call is reused. Both listeners and the catch close it
        // and null the field.
        if (loading == null)
            loading = LoadingUtil.createLoadingDialog(getInstance(), null);
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        //userId	String	医生id
        req.put("userId", GlobalApp.getUserId_2());
        deviceInfo.put("req", req);
        JSONObject param;
        try {
            param = new JSONObject(new Gson().toJson(deviceInfo));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/temp/sheet/list.json", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // Only status 200 rebuilds the rows. Any other status shows msg
                                // and keeps the old rows.
                                if (response.getInt("status") == 200) {
                                    JSONObject object = response.getJSONObject("object");
                                    JSONArray sheets = object.getJSONArray("sheets");
                                    // Dates in the sheets must match yyyy-MM-dd HH:mm:ss, or
                                    // parsing throws and the catch leaves items unchanged.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(sheets.toString(),
                                            new TypeToken<List<InquiryForm>>() {
                                            }.getType());
                                    // Runs after items is replaced, because it builds the rows
                                    // from that field.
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
                    // Network and HTTP failures only close the dialog, so the previous rows stay
                    // on screen.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            });

            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            // Reached when the device-info map cannot be turned into a JSONObject. Nothing is
            // sent.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.inquiryListDepartmentBtn:
                Intent intent = new Intent(getInstance(), InquiryListDepartmentActivity.class);
                startActivity(intent);
                break;
            case R.id.inquiryListOrganBtn:
                Intent inquiryList = new Intent(getInstance(), InquiryListOragnActivity.class);
                startActivity(inquiryList);
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public void initInquiryList() {
        // Clearing first means a reload after a copy does not duplicate rows, and an empty items
        // list leaves the container empty.
        inquiryList.removeAllViews();
        for (int i = 0; i < items.size(); ++i) {
            View mView = LayoutInflater.from(getInstance()).inflate(R.layout.list_inquiry_list, null);
            TextView text = (TextView) mView.findViewById(R.id.inquiry_name);
            text.setText(items.get(i).getTitle());
            inquiryList.addView(mView);
            // pos copies the loop index into a final local so each listener keeps its own row,
            // e.g. the third row opens items.get(2).
            final int pos = i;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent inquiryFormMineActivity = new Intent(getInstance(), InquiryFormMineActivity.class);
                    // The tapped form is also stored in the inquiryForm field before it is sent.
                    inquiryForm = items.get(pos);
                    inquiryFormMineActivity.putExtra(INQUIRY_FORM, inquiryForm);
                    startActivityForResult(inquiryFormMineActivity, 0);
                }
            });
        }
    }
}
