/*
 * Edits a prescription in a bundled HTML page loaded into a WebView. After each page load, the
 * page's getParams function receives the H5 base address, the comboId and the logged-in user id,
 * given as both userId and doctorId. The save button calls the page's save() function, and the
 * page can call back into the AndroidtoJs bridge object's doSubmit. doSubmit sets
 * PRESCRIPTION_EDIT_ACTIVITY as the result and closes the screen, which PrescriptionDetailActivity
 * treats as a successful edit. Leaving with the back button sets no result.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.annotation.SuppressLint;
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

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

/**
 * 处方编辑
 */
public class PrescriptionEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static pointer set in onCreate. onDestroy clears it only while it still refers to this
     * screen.
     */
    private static BaseActivity instance;
    private TextView saveBtn;
    private WebView webview;

    /**
     * Extra key for the prescription id. PrescriptionDetailActivity sends the id under this
     * constant.
     */
    public static final String COMBO_ID = "COMBO_ID";
    String comboId;

    /**
     * Result code 20, set only by doSubmit. PrescriptionDetailActivity matches it and then
     * finishes itself.
     */
    public static final int PRESCRIPTION_EDIT_ACTIVITY = 0x14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the new-prescription screen, which supplies the save button and
        // the WebView ids.
        setContentView(R.layout.activity_new_prescription);
        instance = this;

        comboId = getIntent().getStringExtra(COMBO_ID);

        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        saveBtn = $(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        webview = $(R.id.webview);
        // Keeps clicked links inside this WebView. wvc2 replaces this client further down, since a
        // WebView holds only one WebViewClient.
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
                // The WebView has to be detached before the custom view is added to the same
                // parent.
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
                        // allows a later show.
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
        // Clears the cache, including disk files, so the edit page and its scripts are read fresh.
        webview.clearCache(true);
        // The page reaches doSubmit through the bridge name "android".
        webview.addJavascriptInterface(new AndroidtoJs(), "android");//这里写入的是java对象名，在html中就是以这个对象作为链接java的桥梁
        webview.loadUrl("file:///android_asset/inquiry/recipe_edit.html");

        // Parameters are sent after each load, because the page's getParams only exists once the
        // page has loaded.
        WebViewClient wvc2 = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try{
                    JSONObject json = new JSONObject();
                    json.put("ip", Api.H5_URL);
                    json.put("comboId", comboId);
                    // userId and doctorId both hold the same value from GlobalApp.getUserId_2().
                    json.put("userId", GlobalApp.getUserId_2());
                    json.put("doctorId", GlobalApp.getUserId_2());
                    // Single quotes around the JSON text make it one string argument for
                    // getParams.
                    String callApi = "javascript:getParams('" + json.toString().replaceAll("\"", "\\\"")  + "')";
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

    /**
     * 保存
     */
    public void doSave(){
        // Saving happens entirely in the page: this only calls its save() function and ignores the
        // return value. Results come back through doSubmit, not here.
        try{
            // Below API level 19 there is no evaluateJavascript, so the javascript: URL goes
            // through loadUrl.
            if(GlobalApp.version < 19){
                webview.loadUrl("javascript:save()");
            } else{
                webview.evaluateJavascript("javascript:save()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        }
        catch(Exception e){
            // A failure to start the script is only logged, and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.back_btn: {
                this.finish();
                break;
            }
            case R.id.saveBtn: {
                this.doSave();
                break;
            }
        }
    }

    /**
     * Returns null after this screen is destroyed and no newer instance exists.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @SuppressLint("JavascriptInterface")
    public class AndroidtoJs extends Object {
        @JavascriptInterface//不能省略，否则在4.2以上 不能调用JAVA方法了
        public void doSubmit() throws InterruptedException {
            // 关闭当前Activity
            setResult(PrescriptionEditActivity.PRESCRIPTION_EDIT_ACTIVITY);
            // Reports success to the detail screen through the result code and closes the editor.
            finish();
        }
    }
}
