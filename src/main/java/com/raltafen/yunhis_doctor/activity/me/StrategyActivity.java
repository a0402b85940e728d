/*
 * Shows a server page in a WebView with JavaScript enabled, and the back button finishes the
 * screen. The chrome client swaps the WebView out of its parent for any custom view the page asks
 * to show, then puts the WebView back when that view is hidden. It keeps the shown view and its
 * callback between those two calls. A JavaScript bridge object is registered before the page
 * starts loading.
 */
package com.raltafen.yunhis_doctor.activity.me;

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

public class StrategyActivity extends BaseActivity implements View.OnClickListener{

    private static BaseActivity instance;

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_web);
        instance = this;
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        webview = (WebView)$(R.id.webview);
        // Each requested URL loads into this same WebView, and returning true keeps the navigation
        // from being handed elsewhere.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            private View myView = null;
            private CustomViewCallback myCallback = null;

            public void onShowCustomView(View view, CustomViewCallback callback) {

                // While a callback from an earlier show is still held, a new request only reports
                // the old view hidden and clears the callback. It then returns without showing the
                // new view.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }

                Log.v("WidgetChromeClient", "sam debug in showCustomView Ex: " + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup)webview.getParent();
                Log.v("WidgetChromeClient", "sam debug Ex: " + parent.getClass().getName());
                // The custom view takes the WebView's place in the same parent, so the cast needs
                // that parent to be a ViewGroup.
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient", "sam debug in hideCustom Ex: " + Thread.currentThread().getId());
                // Does nothing unless a custom view is showing. Otherwise it notifies the held
                // callback, then puts the WebView back where the custom view was.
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
        // Passing true also clears the cached files on disk, not only the in-memory cache.
        webview.clearCache(true);
        // Page scripts reach the @JavascriptInterface methods of AndroidtoJs through a global
        // object named android.
        webview.addJavascriptInterface(new AndroidtoJs(),"android");
        webview.loadUrl(GlobalApp.server +"/page/doc/use");
        // A WebView holds one WebViewClient at a time, so this one takes the place of the client
        // set above. Its onPageFinished only defers to the default handling.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while the field still refers to this instance, not to one created later.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static BaseActivity getInstance() {
        return instance;
    }


    public class AndroidtoJs {
        /**
         * Page JavaScript can call this as android.getSheetId(); methods without this annotation
         * are not exposed.
         */
        @JavascriptInterface
        public String getSheetId() throws InterruptedException {
            return "";
        }
    }

}
