/*
 * Hosts a WebView and, once a page finishes loading, hands the logged-in user's ids to that page.
 * onCreate enables JavaScript and installs a chrome client that swaps the WebView out of its
 * parent for a full-screen custom view and back again. It also registers an object under the name
 * "android" and sets the client whose onPageFinished calls the page's getParams function. The
 * static instance is set in onCreate and cleared in onDestroy only while it still points at this
 * activity.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

public class TeamWorkActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_prescription);
        instance = this;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        webview = (WebView) $(R.id.webview);
        // Links open inside this WebView instead of leaving the app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient(){
            // The custom view currently shown in place of the WebView, and the callback used to
            // tell the WebView that view has been hidden.
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a custom view is already up, the earlier callback is told it was hidden, and
                // the new view is not added.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }

                Log.v("WidgetChromeClient", "sam debug in showCustomView Ex: " + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "sam debug Ex: " + parent.getClass().getName());

                // The WebView is removed and the custom view is added to the same parent, so the
                // full-screen content takes its place.
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient", "sam debug in hideCustom Ex: " + Thread.currentThread().getId());
                // Restores the WebView only while a custom view is showing; the callback is
                // notified before the views are swapped back.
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

        // Passing true also clears the on-disk cache files, not just the in-memory cache.
        webview.clearCache(true);

        // Exposes an AndroidtoJs object to page scripts as window.android.
        webview.addJavascriptInterface(new AndroidtoJs(), "android");

        // A WebView keeps one WebViewClient at a time, so this client takes the place of the one
        // set above.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Hand the current user's parameters to the page's getParams function
                    JSONObject object = new JSONObject();
                    object.put("ip", Api.H5_URL);
                    object.put("userId",GlobalApp.getUserId_2());
                    object.put("doctorId",GlobalApp.getUserId_2());

                    String postparams = object.toString();
                    postparams = postparams.replaceAll("\"", "\\\"");
                    // The JSON is passed as a single-quoted string argument, e.g.
                    // getParams('{"ip":…,"userId":…,"doctorId":…}'), with both ids set to the same
                    // user id.
                    String call = "javascript:getParams('" + postparams + "')";
                    // evaluateJavascript exists from API level 19; below 19 the same javascript:
                    // URL is loaded instead.
                    if(GlobalApp.version < 19){
                        webview.loadUrl(call);
                    }else{
                        webview.evaluateJavascript(call, new ValueCallback<String>() {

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
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced this one, so the field is cleared only when
        // it still points here.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public class AndroidtoJs{}
}
