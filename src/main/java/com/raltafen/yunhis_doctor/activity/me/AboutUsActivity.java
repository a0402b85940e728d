/*
 * Shows the about page from the app server in a WebView with JavaScript turned on, and closes when
 * the back button is tapped. onCreate sets everything up before the load: a Chrome client that
 * swaps the WebView for a full-screen custom view (such as video) and back, a script bridge
 * object, and a cache clear. A static reference to the live instance is handed out by getInstance
 * and dropped again in onDestroy.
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
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

/**
 * 关于我们 activity
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Last created instance; it becomes null once that same instance is destroyed.
     */
    private static BaseActivity instance;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_web);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        //javaScript调用
        webview = (WebView) $(R.id.webview);
        //在当前webview中打开链接
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView instead of another app; returning true
                // tells WebView the load is handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        //支持全屏自定义View（如视频）
        webview.setWebChromeClient(new WebChromeClient() {
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A show request that arrives while a custom view is still held is refused: the
                // held callback is told the view is hidden and no views are swapped.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }

                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
                // The WebView is taken out of its parent and the custom view put in the same slot;
                // onHideCustomView reverses this swap.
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
                        // The callback is told first, then the WebView goes back into the parent
                        // that the custom view occupied.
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
        // Passing true also clears disk files, so the page is fetched again each time the screen
        // opens.
        webview.clearCache(true);//去除缓存
        //js调用android的方法
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        //载入关于页面
        webview.loadUrl(GlobalApp.server + "/page/doc/about");
        // A WebView holds one client at a time, so this replaces the client set above; this one
        // only passes page-finished events on to the default handling.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    public class AndroidtoJs {

        //定义JS需要调用的方法
        //被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public String getSheetId() throws InterruptedException {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_btn:
                this.finish();
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The shared reference is cleared only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
