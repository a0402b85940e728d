/*
 * Shows a swipe list of comment rows, each with a block action, and requests the doctor's received
 * ratings from the server once, at the end of onCreate. Rows come from items, filled locally in
 * onCreate and read by CustomAdapter, whose block dialog leads through getInstance to the
 * activity. getCommentList posts the device info to the rate-list endpoint and manages the shared
 * loading dialog. A non-200 status or a network error ends in a toast.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.sidesliplistview.SideslipListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    SideslipListView mSideslipListView;
    CustomAdapter slideAdapter;
    ArrayList<String> items;

    private static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        instance = this;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        mSideslipListView = (SideslipListView) $(R.id.slideListView);
        slideAdapter = new CustomAdapter();
        // Twenty entries, "comment 1" through "comment 20", because the loop runs while i is below
        // 21.
        items = new ArrayList<String>();
        for (int i = 1; i < 21; i++) {
            items.add("comment " + i);
        }
        // A zero-delay post sets the adapter on a later pass of the main message loop, after
        // onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSideslipListView.setAdapter(slideAdapter);
            }
        }, 0);
        // Called after the adapter post is queued, so the request starts before the list is
        // attached.
        getCommentList();
    }

    public void getCommentList() {
        try {
            // The dialog is reused while non-null; both listeners and the catch block close it and
            // set it back to null.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            // The body is the device-info map alone; the doctor id goes in the URL path.
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            JSONObject json = new JSONObject(new Gson().toJson(deviceInfo));

            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/rate/list/receiver/" + GlobalApp.getUserId_2() + ".json", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // Success is the "status" field in the body; otherwise the server's "msg"
                        // is shown, and a missing field is caught and printed.
                        if (response.getInt("status") == 200) {
                            response.getJSONObject("object");
                        } else {
                            Toast.makeText(CommentActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(CommentActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so destroying an older instance cannot
        // wipe a newer one that has already set itself in onCreate.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Set in onCreate and cleared in onDestroy. Used as the context for dialogs, toasts and row inflation.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    class CustomAdapter extends BaseAdapter {
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, and the number field takes a fresh random value from 0
            // to 99 every time the row is drawn.
            View view = View.inflate(getInstance(), R.layout.list_comment, null);
            ((TextView) view.findViewById(R.id.comment_name)).setText(items.get(position));
            ((TextView) view.findViewById(R.id.comment_number)).setText(((int) (Math.random() * 100)) + "");
            ((TextView) view.findViewById(R.id.txtv_block)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                    builder.setTitle("提示");
                    builder.setMessage("确认要屏蔽该患者吗?");
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                    // Runs as soon as the dialog is shown, before a button is chosen.
                    mSideslipListView.turnNormal();
                }
            });
            return view;
        }
    }
}
