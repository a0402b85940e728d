/*
 * Creates a team from a name and an optional introduction. The save button runs createTeam, which
 * rejects an empty name and then posts the doctor's id, organisation id and both texts to the team
 * endpoint. On status 200 it toasts success and closes; on any other status it stays open with the
 * inputs kept. The shared loading dialog is closed and nulled on a reply, on a network error, and
 * when building the request fails.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建团队: a team name and an introduction, posted with the doctor as its leader; closes on
 * success.
 */
public class NewTeamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used as the context for the dialog and toasts.
     */
    private static BaseActivity instance;
    TextView saveBtn;
    EditText teamName;
    EditText teamDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_team);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        saveBtn = $(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        teamName = $(R.id.teamName);
        teamDescription = $(R.id.teamDescription);
    }

    /**
     * 创建团队
     */
    public void createTeam() {
        // Because of the trim, a name made only of spaces counts as empty and is rejected before
        // any dialog or request; "  A  " is sent as "A".
        String name = teamName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getInstance(), "请填写团队名称");
            return;
        }
        try {
            // An open dialog is reused instead of stacking a second one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("docId", GlobalApp.getUserId_2());
            req.put("organId", GlobalApp.getOrganId());
            req.put("teamName", name);
            // The introduction is trimmed as well but may be empty; only the name is required.
            req.put("teamDescription", teamDescription.getText().toString().trim());
            deviceInfo.put("req", req);
            JSONObject param = new JSONObject(new Gson().toJson(deviceInfo));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/doc/team/post.json", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // Only 200 closes the screen; any other status toasts the server's
                                // msg and leaves the form filled in.
                                if (response.getInt("status") == 200) {
                                    ToastUtils.showShort(getInstance(), "创建团队成功");
                                    finish();
                                } else {
                                    ToastUtils.showShort(getInstance(), response.getString("msg"));
                                }
                            } catch (Exception e) {
                                // A missing status or msg key is only logged; the dialog is
                                // already closed.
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
            // Reached if building the body fails; nothing is queued, and the dialog just opened is
            // closed.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.saveBtn:
                createTeam();
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
