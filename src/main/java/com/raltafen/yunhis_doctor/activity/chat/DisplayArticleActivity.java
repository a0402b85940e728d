package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

public class DisplayArticleActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    private WebView webview;
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_article);
        instance = this;

        String url = getIntent().getStringExtra("URL");
        articleId = url.split("article://")[1];

        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        webview = $(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            /**
             * 多页面在同一个WebView中打开，就是不新建activity或者调用系统浏览器打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用WebView加载显示url
                view.loadUrl(url);
                // 返回true
                return true;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            // Track the custom view currently shown in place of the WebView, and its callback.
            // Both are null when none is shown.
            private View myView=null;
            private CustomViewCallback myCallback=null;

            @Override
            public void onShowCustomView(View view,CustomViewCallback callback) {
                // A show request while a custom view is already up only releases the new
                // callback. The new view is not attached.
                if(myView!=null)
                {
                    callback.onCustomViewHidden();
                    return;
                }
                Log.v("WidgetChromeClient","rong debug in showCustomView Ex: "+ Thread.currentThread().getId());
                // The custom view goes into the WebView's parent in place of the WebView.
                // onHideCustomView reverses this.
                ViewGroup parent=((ViewGroup)webview.getParent());
                Log.v("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
                parent.removeView(webview);
                parent.addView(view);
                myView=view;
                myCallback=callback;

            }

            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient","rong debug in hideCustom Ex: "+ Thread.currentThread().getId());
                // Does nothing if no custom view is up. Otherwise the stored callback is notified
                // once and the WebView is put back into the same parent.
                if (myView!=null) {
                    if (myCallback!=null) {
                        myCallback.onCustomViewHidden();
                        myCallback=null;
                    }

                    ViewGroup parent=(ViewGroup)myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webview);
                    myView=null;
                }
            }
        });

        // Passing true also clears the cache files on disk, so the page is fetched fresh.
        webview.clearCache(true);
        // The page sees this object under the name "android". The class has no methods.
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        webview.loadUrl(GlobalApp.server + "/page/article/detail/" + articleId);

        // This client runs after every finished page load and pushes the parameters each time.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Serialized to JSON and handed to the page's getParams function as a single
                    // string.
                    JSONObject params = new JSONObject();
                    // 文章ID
                    params.put("articleId", articleId);
                    // 服务器地址
                    params.put("ip", Api.H5_URL);
                    // 用户角色
                    params.put("role", "doctor");

                    // 转义反斜杠和单引号，使参数可安全放入单引号包围的JS字符串
                    String js = "javascript:getParams('" + params.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";

                    // 判断系统版本号,老版本用loadUrl,新版本用evaluateJavascript
                    if (GlobalApp.version < 19) {
                        // evaluateJavascript first appeared in API level 19. Below that, a
                        // javascript: URL is loaded instead.
                        webview.loadUrl(js);
                    } else {
                        webview.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                //js返回的结果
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
     * Object bound to the page as "android" above.
     */
    public class AndroidtoJs {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared before the superclass teardown runs, and only if it still
        // refers to this activity.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
