/*
 * Shows a server page in a WebView, its address built from clinic and register ids passed in the
 * intent plus the id from GlobalApp.getUserId_2(). Page script can call doSubmit on the object
 * registered as "android", which runs apply() and closes the screen; the back button also closes
 * it. A chrome client swaps the WebView for a page-requested full-screen view and back again, and
 * a static slot publishes the live instance, cleared on destroy as in ChatActivity.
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
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

public class ClinicRecordDetailActivity extends BaseActivity  implements View.OnClickListener{

    private WebView webview;
    private String clinicId;
    private String registerId;
    private String doctorId;
    public static final String CLINIC_ID="CLINIC_ID";
    public static final String REGISTER_ID="REGISTER_ID";
    /**
     * Latest created instance, null until onCreate runs and after it is destroyed.
     */
    private static BaseActivity instance;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_record_detail);
        instance=this;
        // getStringExtra returns null for a missing extra, and string concatenation in the URL
        // below turns null into the text "null".
        clinicId=getIntent().getStringExtra(CLINIC_ID);
        registerId=getIntent().getStringExtra(REGISTER_ID);
        doctorId= GlobalApp.getUserId_2();

        backBtn= (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        webview= (WebView) $(R.id.webview);
        //加载客户端
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
        //设置js交互权限
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            private View myView = null;
            private WebChromeClient.CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // While a custom view is held, a further request only signals its own callback
                // and returns; the new view is not shown.
                if (myView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                Log.v("WidgetChromeClient", "tom debug in showCustomView Ex: " + Thread.currentThread().getId());
                // Assumes the WebView's parent is a ViewGroup; the custom view takes the WebView's
                // place in that same parent.
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "tom debug Ex: " + parent.getClass().getName());
                parent.removeView(webview);
                // addView(View) appends at the end of the parent, not at the WebView's old index;
                // the WebView is later re-added at the end the same way.
                parent.addView(view);
                myView = view;
                myCallback = callback;

            }

            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient", "tom debug in hideCustom Ex: " + Thread.currentThread().getId());

                if (myView != null) {

                    // The callback is told once and then dropped, and myView is reset below, so a
                    // repeated hide does nothing.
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
        // Passing true clears the disk cache files as well as memory, so the page is fetched
        // fresh.
        webview.clearCache(true);
        AndroidtoJs androidtoJs = new AndroidtoJs();
        // Page script reaches this object as window.android; only its methods annotated with
        // @JavascriptInterface are callable from the page.
        webview.addJavascriptInterface(androidtoJs, "android");
        // With clinicId "c1", doctorId "d2" and registerId "r3", the request goes to
        // GlobalApp.server + "/page/clinicChat/apply/patientAllow/c1/d2/r3".
        webview.loadUrl(GlobalApp.server + "/page/clinicChat/apply/patientAllow/" + clinicId + "/"+doctorId+"/" + registerId);
        // setWebViewClient keeps a single client, so this one, whose onPageFinished only calls the
        // default, handles page callbacks from here on.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webview, String s) {
                super.onPageFinished(webview, s);
            }
        });
    }

    public static BaseActivity getInstance(){
       return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }

    }
    public void apply(){

    }

    /**
     * Inner, non-static class, so doSubmit can call the enclosing activity's apply() and finish().
     */
    public class AndroidtoJs {
        public AndroidtoJs() {

        }
        //在js点击发送的时候通过反射机制，调用app应用程序的该方法
        @JavascriptInterface
        public void doSubmit() throws InterruptedException{
            apply();
            finish();

        }


    }
}
