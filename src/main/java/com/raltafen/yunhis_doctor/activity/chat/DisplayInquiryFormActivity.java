/*
 * Shows a filled sheet in a WebView that runs the bundled inquiry_fill.html. The sheet id comes
 * from the "URL" extra when that extra is set, and otherwise from "sheetId". When the page
 * finishes loading, the id, Api.H5_URL and the doctor role go to the page's getParams function.
 * The page can also read the id back through the object exposed as 'android'.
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
 * 查看聊天中发出的问诊表（URL 为 sheet://id）或患者自述（sheetId），显示患者填写的内容
 */
public class DisplayInquiryFormActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    WebView webview;
    String sheetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_inquiry_form);
        instance = this;

        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            sheetId = url.split(ChatAct.INQUIRY_FORM_FLAG)[1];
        } else {
            sheetId = getIntent().getStringExtra("sheetId");
        }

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
                    JSONObject json = new JSONObject();
                    json.put("sheetId", sheetId);
                    json.put("ip", Api.H5_URL);
                    json.put("role", "doctor");
                    // The JSON goes inside a single-quoted JavaScript string, so each single quote
                    // is escaped to keep that literal whole.
                    String call = "javascript:getParams('" + json.toString().replace("'", "\\'") + "')";
                    // evaluateJavascript exists only from API level 19, so older devices load the
                    // javascript: URL instead.
                    if (GlobalApp.version < 19) {
                        webview.loadUrl(call);
                    } else {
                        webview.evaluateJavascript(call, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webview.loadUrl("file:///android_asset/inquiry/inquiry_fill.html");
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
        // This clears the reference only while it still points here, so a newer instance keeps its
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public class AndroidtoJs {

        @JavascriptInterface
        public String getSheetId() {
            return sheetId;
        }
    }
}
