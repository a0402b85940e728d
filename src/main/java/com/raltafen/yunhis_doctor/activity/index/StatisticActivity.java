/*
 * Displays the doctor's statistics page in a WebView. onCreate wires the back button, enables
 * JavaScript and installs a chrome client that swaps the WebView for a full-screen custom view and
 * back. It then clears the cache, exposes an AndroidtoJs object to page script as "android", and
 * loads the statistics URL built from GlobalApp.server and the user id. The static instance is
 * held from onCreate until onDestroy for access through getInstance().
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

/**
 * 说明:统计页面
 */
public class StatisticActivity extends BaseActivity implements View.OnClickListener {
    private WebView webview;
    private static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_web);
        instance = this;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        webview = $(R.id.webview);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView; returning true tells WebView the
                // app has handled the navigation.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webview.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            // Hold the custom view currently on screen and its callback; both null means the
            // WebView sits in its normal place.
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a custom view is already showing, a further request only tells the old
                // callback its view is hidden and clears it. The new view is not added.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
                // The custom view takes the WebView's slot in the same parent, and
                // onHideCustomView reverses the swap.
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
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    // The parent is taken from the custom view, because the WebView is detached
                    // from the layout while the custom view is shown.
                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webview);
                    myView = null;
                }
            }
        });
        // Passing true also removes cached files on disk, so the page is fetched fresh on each
        // visit.
        webview.clearCache(true);
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        // For user id 42 the path appended to the server address is /page/doc/statistics/42.
        webview.loadUrl(GlobalApp.server + "/page/doc/statistics/" + GlobalApp.getUserId_2());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    public static BaseActivity getInstance(){
        return instance;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity, so a newer
        // instance keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_btn){
            finish();
        }

    }

    public class AndroidtoJs {

        @JavascriptInterface
        public String getSheetId() throws InterruptedException {
            return "";
        }
    }
}
