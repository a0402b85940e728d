/*
 * Hosts a bundled HTML page and talks to it in both directions. When the page finishes loading,
 * getParams is called with a JSON string holding the H5 address and the doctor's id. The page does
 * the saving itself: the save button only runs the page's save(), and the page reports success
 * through the injected android object, whose doSubmit sets the result and closes. callJs chooses
 * how to run script according to the SDK level stored in GlobalApp.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

/**
 * 新建处方模板: the template page (asset recipe_edit.html) without a comboId; saveBtn calls the
 * page's save(), and the page's doSubmit returns NEW_PRESCRIPTION_ACTIVITY to the list.
 */
public class NewPrescriptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PrescriptionListActivity reloads every tab on result 20.
     */
    public static final int NEW_PRESCRIPTION_ACTIVITY = 20;
    private TextView saveBtn;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_prescription);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        saveBtn = $(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        webview = $(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Exposes AndroidtoJs to page script as window.android; from API 17 on, only methods
        // annotated @JavascriptInterface can be called.
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page gets the server address and the doctor; no comboId, so it creates.
                try {
                    JSONObject json = new JSONObject();
                    json.put("ip", Api.H5_URL);
                    json.put("userId", GlobalApp.getUserId_2());
                    // The same logged-in id is sent as both userId and doctorId.
                    json.put("doctorId", GlobalApp.getUserId_2());
                    // The JSON travels as a single-quoted string argument, so getParams receives
                    // text rather than an object.
                    callJs("javascript:getParams('" + json.toString().replaceAll("\"", "\\\"") + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webview.loadUrl("file:///android_asset/inquiry/recipe_edit.html");
    }

    private void callJs(String js) {
        // evaluateJavascript exists only from API 19; older versions run the javascript: URL
        // through loadUrl instead.
        if (GlobalApp.version < 19) {
            webview.loadUrl(js);
        } else {
            webview.evaluateJavascript(js, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.saveBtn:
                // 保存由页面完成，保存成功后页面调用 doSubmit
                callJs("javascript:save()");
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    public class AndroidtoJs extends Object {
        /**
         * Called from page script on the WebView's bridge thread, not the main thread; it returns
         * result 20 with no data intent.
         */
        @JavascriptInterface
        public void doSubmit() {
            setResult(NEW_PRESCRIPTION_ACTIVITY);
            finish();
        }
    }
}
