/*
 * Hosts the bundled recipe_home.html in a WebView, where the doctor writes a prescription for the
 * consultation's patient. onCreate reads the USER_ID, USER_NAME and CLINIC_ID extras. After the
 * page loads, those values plus doctor, organisation and department data from GlobalApp go to the
 * page's getParams function. When the page calls android.doSubmit, the screen returns
 * ChatAct.PRESCRIPTION_BEFORE_SEND as its result code and closes.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

/**
 * 辨证开方：在开方页为本次问诊的患者开处方，提交成功后返回 70，由聊天界面发送处方消息
 */
public class PrescriptionBeforeSendActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    WebView webview;
    /**
     * These are read once in onCreate and used only later, when onPageFinished builds the
     * parameters.
     */
    String userId, userName, clinicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_before_send);
        instance = this;

        userId = getIntent().getStringExtra("USER_ID");
        userName = getIntent().getStringExtra("USER_NAME");
        clinicId = getIntent().getStringExtra("CLINIC_ID");

        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        webview = $(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    JSONObject params = new JSONObject();
                    params.put("ip", Api.H5_URL);
                    // userId and doctorId both carry GlobalApp.getUserId_2(); the patient goes
                    // under patientId.
                    params.put("userId", GlobalApp.getUserId_2());
                    params.put("doctorId", GlobalApp.getUserId_2());
                    params.put("doctorName", GlobalApp.getUser_2().getName());
                    params.put("organId", GlobalApp.getOrganId());
                    params.put("deptId", GlobalApp.getDeptId());
                    params.put("clinicId", clinicId);
                    params.put("patientId", userId);
                    params.put("patientName", userName);
                    // Single quotes are escaped because the JSON sits inside a single-quoted
                    // JavaScript string argument.
                    String js = "javascript:getParams('" + params.toString().replace("'", "\\'") + "')";
                    // evaluateJavascript exists only from API level 19, hence the loadUrl
                    // fallback.
                    if (GlobalApp.version < 19) {
                        webview.loadUrl(js);
                    } else {
                        webview.evaluateJavascript(js, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webview.loadUrl("file:///android_asset/inquiry/recipe_home.html");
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

    @Override
    protected void onDestroy() {
        // This clears only the reference this instance still owns, so a newer instance keeps its
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public class AndroidtoJs {
        /**
         * 处方已保存，返回聊天界面发送
         */
        @JavascriptInterface
        public void doSubmit() {
            // The result is set before finish so that it is part of what the caller receives when
            // this screen closes.
            setResult(ChatAct.PRESCRIPTION_BEFORE_SEND);
            finish();
        }
    }
}
