/*
 * Shows an inquiry form owned by someone else in a WebView and lets the doctor copy it into their
 * own list. The form comes in under INQUIRY_FORM, and the bundled detail page is loaded with
 * JavaScript enabled. When loading finishes, the page's getParams receives the sheet id and the H5
 * base URL, and the page can also call getSheetId through the "android" bridge. copyBtn sends the
 * sheet id and doctor id, wrapped in the device-info map, to the copy endpoint through GlobalApp's
 * request queue. On success this screen sets its result code, asks InquiryListMineActivity to
 * reload and finishes.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.raltafen.yunhis_doctor.mange.Api;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InquiryFormOthersActivity extends BaseActivity implements View.OnClickListener {
    private static BaseActivity instance;
    InquiryForm inquiryForm;
    WebView webview;
    TextView copyBtn;

    /**
     * Extra key for the Serializable InquiryForm. InquiryListDepartmentActivity uses this constant
     * when it opens a row here.
     */
    public static final String INQUIRY_FORM = "INQUIRY_FORM_ITEM";
    /**
     * Result code handed to setResult after a successful copy, with no data Intent.
     */
    public static final int INQUIRY_FORM_OTHERS_ACTIVITY = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_form_others);
        instance = this;
        // A missing extra leaves inquiryForm null, and then getId throws inside the catch blocks
        // of both onPageFinished and copy.
        inquiryForm = (InquiryForm) getIntent().getSerializableExtra(INQUIRY_FORM);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        copyBtn = (TextView) $(R.id.copyBtn);
        copyBtn.setOnClickListener(this);

        webview = (WebView) $(R.id.webview);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        //设置WebView的一些基本属性
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {

            // Holds the full-screen view and its callback while one is shown. Both are null while
            // the WebView is in the layout.
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A show request that arrives while a custom view is up only hides the current
                // one. The new view is not added and its callback is not kept.
                if (myCallback != null) {
                    onHideCustomView();
                    return;
                }

                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());

                // The custom view replaces the WebView inside the same parent, so the WebView must
                // be attached and its parent must be a ViewGroup.
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient", "rong debug in hideCustom Ex: " + Thread.currentThread().getId());
                if (myView != null) {
                    if (myCallback != null) {
                        // The page is told the view is gone before the WebView is re-added as the
                        // parent's last child.
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webview);
                    myView = null;
                }

            }
        });
        // 不使用缓存，重新加载页面
        webview.clearCache(true);
        //注入js接口
        webview.addJavascriptInterface(new AndroidtoJs(), "android");

        //加载本地问诊单页面
        String filepath = "file:///android_asset/inquiry/inquiry_detail.html";
        webview.loadUrl(filepath);


        //加载完毕回调
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
               /**
                下面一段是java调js，调用了js的getParams方法，
                并将这个json数据传递过去
                */
                try {
                    // Builds {"sheetId": id, "ip": Api.H5_URL}. getId returns a String, so an id
                    // of 12 is sent as "12".
                    JSONObject param = new JSONObject();
                    param.put("sheetId",inquiryForm.getId());
                    param.put("ip",Api.H5_URL);
                    String data = param.toString().replaceAll("\"", "\\\"");
                    // The JSON sits inside a single-quoted JS string, e.g.
                    // javascript:getParams('{"sheetId":"12","ip":"..."}'), and reaches getParams
                    // as one text argument.
                    String call = "javascript:getParams('" + data + "')";
                    // Below API level 19 the script runs by loading it as a URL. From 19 on,
                    // evaluateJavascript is used and its return value is ignored.
                    if (GlobalApp.version < 19) { // API 19以下没有evaluateJavascript
                        webview.loadUrl(call);
                    } else {   //java调用js的方法有返回值的回调
                        webview.evaluateJavascript(call,
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 复制问诊单
     */
    public void copy() {
        try {
            // The dialog is created only when none is open. A second tap while a copy is pending
            // reuses the dialog but still queues another request.
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            // The body is the device-info map with the request fields under "req", e.g. {...,
            // "req": {"sheetId": "12", "docId": ...}}.
            Map<String, Object> deviceParam = GlobalApp.getDeviceInfo();
            Gson gson = new Gson();
            Map <String,Object> param = new HashMap<>();
            param.put("sheetId", inquiryForm.getId());
            param.put("docId",GlobalApp.getUserId_2());
            deviceParam.put("req", param);
            // The map goes through Gson to text and back through org.json, because
            // JsonObjectRequest takes its body as a JSONObject.
            JSONObject jsonParam = new JSONObject(gson.toJson(deviceParam));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/sheet/copy/me.json", jsonParam,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed before the body is read, so it goes away even
                            // when getInt("status") throws.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // Only status 200 in the response body counts as success; any
                                // other status shows msg and keeps this screen open. On success
                                // InquiryListMineActivity reloads its list before finish, if that
                                // activity has been created.
                                if (response.getInt("status") == 200){
                                    //复制问诊单成功
                                    setResult(INQUIRY_FORM_OTHERS_ACTIVITY,null);
                                    if (InquiryListMineActivity.getInstance() != null)
                                        ((InquiryListMineActivity)InquiryListMineActivity.getInstance()).getInquiryList();
                                    finish();
                                }else {
                                    Toast.makeText(getInstance(),response.getString("msg"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network and HTTP failures only close the dialog. No message is shown and the
                // screen stays open.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            // Reached when building the body fails, for example when inquiryForm is null. Nothing
            // is sent.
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
            case R.id.copyBtn:
                // copy runs each time the button is pressed, and no guard stops a repeat tap.
                copy();
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public class AndroidtoJs {
        // 定义JS需要调用的方法,被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public String getSheetId() throws InterruptedException {
            return inquiryForm.getId();
        }
    }
}
