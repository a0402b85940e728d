/*
 * Shows one record as a server-rendered page inside a WebView. The address joins the server base,
 * the SHEET_ID and REGISTER_ID extras and the doctor id from GlobalApp.getUserId_2 as
 * .../patientAllow/{sheetId}/{doctorId}/{registerId}. A chrome client swaps the WebView for a
 * full-screen custom view and back. The page can call android.doSubmit() through the JavaScript
 * bridge, which runs apply and then closes this page.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

public class HistoryRecordDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String SHEET_ID = "SHEET_ID";
    public static final String REGISTER_ID = "REGISTER_ID";

    private static BaseActivity instance;

    private WebView webview;

    private String sheetId;
    private String registerId;
    private String doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record_detail);

        instance = this;
        sheetId = getIntent().getStringExtra(SHEET_ID);
        registerId = getIntent().getStringExtra(REGISTER_ID);
        // The doctor id is taken from app-wide state rather than from the intent.
        doctorId = GlobalApp.getUserId_2();

        // 返回按钮
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        webview = $(R.id.webview);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        //打开JavaScript  支持alert(),confirm(),prompt()
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebChromeClient(new WebChromeClient() {

            // myView is non-null exactly while a custom view is on screen; myCallback holds that
            // view's callback.
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a custom view is already showing, the new callback is told it is hidden
                // and this request shows nothing.
                if (myView != null) {
                    callback.onCustomViewHidden();
                    return;
                }


                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                // The custom view takes the WebView's place in the same parent, and both are
                // remembered so onHideCustomView can undo the swap.
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient", "rong debug in hideCustom Ex: " + Thread.currentThread().getId());
                if (myView != null) {

                    // Telling the callback lets the page leave full screen; clearing it stops a
                    // second notification.
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    // Reverses the swap: the custom view leaves its parent and the WebView returns
                    // to it.
                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webview);
                    myView = null;
                }
            }

        });

        // Passing true also removes cached files on disk, so the page is fetched anew.
        webview.clearCache(true);
        // Scripts see this object as window.android; only methods marked @JavascriptInterface are
        // callable from the page.
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        webview.loadUrl(GlobalApp.server + "/page/emr/apply/patientAllow/" + sheetId + "/" + doctorId + "/" + registerId);

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.back_btn) {
            finish();

        }

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static BaseActivity getInstance() {
        return instance;
    }


    public class AndroidtoJs {

        @JavascriptInterface
        public void doSubmit() throws InterruptedException {
            apply();
            finish();
        }

    }

    public void apply() {
    }
}
