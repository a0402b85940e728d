/*
 * Hosts a local HTML prescribing page in a WebView and gives it the doctor, patient and clinic
 * context. The phone number and Clinic arrive as intent extras. Once the page finishes loading,
 * they and values from GlobalApp are bundled into JSON and passed to the page's getParams
 * function. The back button and back key never close the screen directly: they call the page's
 * back() function, and the page ends the screen through the AndroidtoJs bridge, either finishing
 * at once or asking for confirmation in a dialog.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

public class ExtractingActivity extends BaseActivity implements View.OnClickListener {
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String PATIENT_ITEM = "PATIENT_ITEM";

    /**
     * Set in onCreate and read by exit() as the dialog context. onDestroy clears it only while it
     * still points at this object, so a newer instance created before this one is destroyed keeps
     * its reference.
     */
    private static BaseActivity instance;

    private WebView webview;

    private String phone;
    private Clinic clinic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extracting);
        instance = this;

        // Either extra may be absent. A null clinic makes the parameter build in onPageFinished
        // throw; the catch there only logs it, so getParams is not called.
        phone = getIntent().getStringExtra(PHONE_NUMBER);
        clinic = (Clinic) getIntent().getSerializableExtra(PATIENT_ITEM);

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);


        webview = (WebView) $(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // 设置WebView属性，能够执行Javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);

        // Swaps the WebView out of its parent for a full-screen custom view the page requests,
        // such as video, and swaps it back on hide.
        webview.setWebChromeClient(new WebChromeClient() {

            private View myView = null;
            private WebChromeClient.CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View v, CustomViewCallback cb) {
                // A callback still held means a custom view is already showing, so the new request
                // is dismissed at once instead of stacking a second view.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
                parent.removeView(webview);
                parent.addView(v);
                myView = v;
                myCallback = cb;
            }

            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient", "rong debug in hideCustom Ex: " + Thread.currentThread().getId());
                // Acts only if a custom view was shown. The callback is told before the WebView is
                // put back into the custom view's parent.
                if (myView != null) {
                    if (myCallback != null) {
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

        webview.clearCache(true);

        /**
         * 用于H5页面js交互
         */
        webview.addJavascriptInterface(new AndroidtoJs(), "android");

        /**
         * H5加载本地资源页面
         */
        webview.loadUrl("file:///android_asset/inquiry/recipe_home.html");


        // onPageFinished runs after every completed load in this WebView, so the parameters are
        // pushed again each time the page loads.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                try {
                    JSONObject params = new JSONObject();
                    params.put("ip", Api.H5_URL);
                    params.put("userId", GlobalApp.getUserId_2());
                    params.put("doctorId", GlobalApp.getUserId_2());
                    params.put("doctorName", GlobalApp.getUser_2().getName());
                    params.put("patientPhone", ExtractingActivity.this.phone);

                    params.put("organId", GlobalApp.getOrganId());
                    params.put("deptId", GlobalApp.getDeptId());
                    params.put("clinicId", clinic.getClinic_Id());
                    params.put("patientId", clinic.getRegister_Id());
                    params.put("patientName", clinic.getUser_Name());

                    // 单引号需转义，避免打断JS字符串
                    String url1 = "javascript:getParams('" + params.toString().replaceAll("\"", "\\\"").replace("'", "\\'") + "')";
                    // evaluateJavascript exists from API 19. Older versions run the same script by
                    // loading it as a javascript: URL, and the result callback is ignored.
                    if (GlobalApp.version < 19) {
                        webview.loadUrl(url1);

                    } else {
                        webview.evaluateJavascript(url1, new ValueCallback<String>() {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                webExit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super skips the default back handling, so the key never
        // finishes the activity by itself; the page's back() decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation dialog reached only through doExit. OK finishes the activity; Cancel only
     * dismisses the dialog.
     */
    private void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ExtractingActivity.getInstance());
        builder.setTitle("提示");
        builder.setMessage("确认退出开方吗");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtractingActivity.this.finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Uses the same API 19 split as the parameter push to run the page's back() function.
     */
    public void webExit() {
        if (GlobalApp.version < 19) {
            webview.loadUrl("javascript:back()");

        } else {
            webview.evaluateJavascript("javascript:back()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * Js交互类
     */
    public class AndroidtoJs {
        /**
         * 提交交换数据
         */
        @JavascriptInterface
        public void doSubmit() throws InterruptedException {
            // Finishes straight from the bridge call, with no confirmation.
            ExtractingActivity.this.finish();
        }

        @JavascriptInterface
        public void doExit() throws InterruptedException {
            // The page calls this on the WebView's bridge thread, so the dialog is built on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exit();
                }
            });
        }
    }

}
