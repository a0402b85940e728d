/*
 * Read-only view of a prescription chosen by the COMBO_ID extra. It uses the same bundled preview
 * page as PrescriptionDetailActivity and passes the same ip and comboId JSON to the page's
 * getParams when a page load finishes. The only actions are back and a share button that opens
 * PrescriptionShareActivity with the same comboId, so nothing here sets an activity result.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Dept;
import com.raltafen.yunhis_doctor.bo.UserTeam;
import com.raltafen.yunhis_doctor.mange.Api;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 其它处方
 */
public class PrescriptionDetailOthersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static pointer set in onCreate. The share handler uses it as the Context for its Intent.
     */
    private static BaseActivity instance;
    WebView webview;

    /**
     * Extra key for the prescription id. It is also used unchanged as the key when forwarding the
     * id to PrescriptionShareActivity.
     */
    public static final String COMBO_ID = "COMBO_ID";
    String comboId;

    /**
     * Declared with the same value 10 as PrescriptionDetailActivity's result code.
     */
    public static final int PRESCRIPTION_DETAIL_ACTIVITY = 0x0a;

    TextView shareBtn;

    TextView deptText;
    LinearLayout deptToggle;
    CheckBox organCheck;
    LinearLayout organToggle;
    CheckBox platformCheck;
    LinearLayout platformToggle;
    TextView teamText;
    LinearLayout teamToggle;
    ArrayList<Dept> depts = new ArrayList<Dept>();
    ArrayList<UserTeam> teams = new ArrayList<UserTeam>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the detail layout, so R.id.shareBtn has to exist in activity_prescription_detail.
        setContentView(R.layout.activity_prescription_detail);
        instance = this;

        // 处方id
        comboId = getIntent().getStringExtra(COMBO_ID);

        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        shareBtn = $(R.id.shareBtn);
        shareBtn.setOnClickListener(this);

        // 内容
        webview = $(R.id.webview);
        // Keeps clicked links inside this WebView. Setting wvc2 later replaces this client,
        // because a WebView holds only one WebViewClient.
        WebViewClient wvc = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                view.loadUrl(url);//这样就自己处理url请求，不会让系统处理了！！
                return true;
            }
        };
        webview.setWebViewClient(wvc);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Full-screen video support: the WebView is swapped out of its parent for the custom view,
        // then restored and the callback notified when hiding. A second show request while one is
        // active only hides the current view.
        webview.setWebChromeClient(new WebChromeClient() {
            private View myView = null;
            private WebChromeClient.CustomViewCallback myCallback = null;

            //播放网络视频时全屏会被调用的方法
            @Override
            public void onShowCustomView(View view,CustomViewCallback callback) {
                if (myCallback != null) {
                    onHideCustomView();
                    return;
                }

                Log.v("WidgetChromeClient","mira debug in showCustomView Ex: "
                        + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient","mira debug Ex: " + parent.getClass().getName());
                // The WebView must leave the parent before the custom view is added in its place.
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }

            //视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient","mira debug in hideCustom Ex: "
                        + Thread.currentThread().getId());
                if (myView != null) {
                    if (myCallback != null) {
                        // Notifies the WebView that full screen has ended; clearing myCallback
                        // lets the next show request proceed.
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
        // Clears the cache, including disk files, so the bundled page is read fresh.
        webview.clearCache(true);
        // Page JavaScript reaches AndroidtoJs through the name "android".
        webview.addJavascriptInterface(new AndroidtoJs(), "android");//这里写入的是java对象名，在html中就是以这个对象作为链接java的桥梁
        // Unlike the doctor screen, this URL has no timestamp query, so each open requests the
        // same address.
        webview.loadUrl("file:///android_asset/inquiry/prescription_preview.html");

        // Runs after each page load, once the page's getParams function exists, and hands it the
        // H5 base address and the comboId.
        WebViewClient wvc2 = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try{
                    JSONObject json = new JSONObject();
                    json.put("ip", Api.H5_URL);
                    json.put("comboId", comboId);
                    // The JSON text goes inside single quotes, so getParams gets it as a single
                    // string argument.
                    String callApi = "javascript:getParams('" + json.toString().replaceAll("\"", "\\\"")  + "')";
                    // Devices below API level 19 lack evaluateJavascript, so they run the
                    // javascript: URL through loadUrl instead.
                    if(GlobalApp.version < 19){
                        webview.loadUrl(callApi);
                    } else{
                        webview.evaluateJavascript(callApi, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        };
        webview.setWebViewClient(wvc2);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.back_btn: {
                this.finish();
                break;
            }
            // Sharing needs only the comboId, which is passed under the same extra key.
            case R.id.shareBtn: {
                Intent intent = new Intent(PrescriptionDetailOthersActivity.getInstance(), PrescriptionShareActivity.class);
                intent.putExtra(COMBO_ID, comboId);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Returns the most recently created instance of this screen.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    @SuppressLint("JavascriptInterface")
    public class AndroidtoJs extends Object {

        @JavascriptInterface//不能省略，否则在4.2以上 不能调用JAVA方法了
        public String getSheetId() throws InterruptedException {
            return "";
        }

    }
}
