/*
 * onCreate sets up the list with both pull actions off, requests the department sheets at once and
 * attaches the adapter in a posted runnable. getInquiryList sends userId and itemType "dept",
 * wrapped in device info, to the sheet list endpoint. On status 200 it replaces items with the
 * parsed sheets and notifies the adapter. The adapter reads the items field on every call, so that
 * field is the list's only data source. A department picked in SelectDepartmentActivity is only
 * written into departmentTextview.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.patient.SelectDepartmentActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 科室问诊表: the inquiry forms shared to the doctor's department; a row opens it in
 * InquiryFormOthersActivity. Pull refresh and load more are both disabled, so onRefresh and
 * onLoadMore are never triggered.
 */
public class InquiryListDepartmentActivity extends BaseActivity implements XListView.IXListViewListener,
        View.OnClickListener {
    private static BaseActivity instance;
    XListView bounceListView;
    ArrayList<InquiryForm> items = new ArrayList<InquiryForm>();
    InquiryListAdapter mAdapter;
    LinearLayout selectDepartmentBtn;
    TextView departmentTextview;

    /**
     * Request code for the department picker, and the only case onActivityResult handles.
     */
    public static final int SELECT_DEPARTMENT_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list_department);
        instance = this;
        bounceListView = (XListView) $(R.id.bounceListView);
        bounceListView.setPullRefreshEnable(false); //是否可以下拉刷新
        bounceListView.setPullLoadEnable(false);
        bounceListView.setXListViewListener(this);
        selectDepartmentBtn = (LinearLayout) $(R.id.selectDepartmentBtn);
        selectDepartmentBtn.setOnClickListener(this);
        departmentTextview = (TextView) $(R.id.departmentTextview);

        mAdapter = new InquiryListAdapter();
        // The request starts before the adapter is attached, but the response arrives
        // asynchronously and the adapter already wraps items.
        getInquiryList();

        Handler handler = new Handler();
        // With zero delay the runnable still waits for a later main-looper message, so setAdapter
        // runs after onCreate returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bounceListView.setAdapter(mAdapter);
            }
        }, 0);

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

    }

    /**
     * 获取科室问诊表
     */
    public void getInquiryList() {
        try {
            // The dialog is reused if one is already open, and each exit below closes it and nulls
            // the field.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("userId", GlobalApp.getUserId_2());
            // itemType "dept" is the only field that differs from the request
            // InquiryListMineActivity sends to the same endpoint.
            req.put("itemType", "dept");
            deviceInfo.put("req", req);
            JSONObject param = new JSONObject(new Gson().toJson(deviceInfo));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/temp/sheet/list.json", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    String sheets = response.getJSONObject("object").getJSONArray("sheets").toString();
                                    // The list is replaced, not appended. Dates must match
                                    // yyyy-MM-dd HH:mm:ss, or fromJson throws and the catch keeps
                                    // the old list.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(sheets, new TypeToken<List<InquiryForm>>() {
                                            }.getType());
                                    // Enough on its own, because getCount and getView read the new
                                    // items field directly.
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // A non-200 status shows the server's msg and leaves the
                                    // current rows in place.
                                    ToastUtils.showShort(getInstance(), response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures only close the dialog, with no message shown.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.selectDepartmentBtn:
                Intent getDepartment = new Intent(InquiryListDepartmentActivity.getInstance(), SelectDepartmentActivity.class);
                startActivityForResult(getDepartment, SELECT_DEPARTMENT_ACTIVITY);
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_DEPARTMENT_ACTIVITY:
                // data is null when the picker closes without a result, e.g. on back, so the label
                // keeps its text. resultCode is not checked.
                if (data != null)
                    departmentTextview.setText(data.getStringExtra(SelectDepartmentActivity.DEPERTMENT));
                break;

        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private class InquiryListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A fresh row is inflated on every call, and the recycled view passed in arg1 is not
            // reused.
            View mView = LayoutInflater.from(getInstance()).inflate(R.layout.list_inquiry_list, null);
            TextView text = (TextView) mView.findViewById(R.id.inquiry_name);
            text.setText(items.get(position).getTitle());
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The form is read from items when the row is tapped, so it reflects the list
                    // at that moment.
                    Intent intent = new Intent(getInstance(), InquiryFormOthersActivity.class);
                    intent.putExtra(InquiryFormOthersActivity.INQUIRY_FORM, items.get(position));
                    // Request code 0 has no case in onActivityResult, so the result set after a
                    // copy does nothing here.
                    startActivityForResult(intent, 0);
                }
            });
            return mView;
        }

    }
}
