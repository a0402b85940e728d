/*
 * Shows one of the doctor's own inquiry forms in a WebView by loading a bundled HTML page and
 * passing it the form's id. The InquiryForm arrives as a Serializable extra under
 * InquiryListMineActivity.INQUIRY_FORM. onCreate turns on JavaScript and installs a chrome client
 * that swaps the WebView out of its parent for a full-screen custom view and back. It also exposes
 * AndroidtoJs to the page as "android" and loads the asset page. A WebViewClient set after loadUrl
 * calls the page's getParams with a JSON string of the sheet id and Api.H5_URL when loading ends.
 * The page can also fetch the id through getSheetId.
 */
package com.raltafen.yunhis_doctor.activity.work;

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

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

public class InquiryFormMineActivity extends BaseActivity implements View.OnClickListener {
    private static BaseActivity instance;
    InquiryForm inquiryForm;
    WebView webview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_form_mine);
        instance = this;
        // The extra is null when the caller put no form, and every later getId call depends on it.
        inquiryForm = (InquiryForm) getIntent().getSerializableExtra(InquiryListMineActivity.INQUIRY_FORM);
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

        //设置WebView的一些基本属性
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {

            // Both fields are null while the WebView sits in its parent, and they are set together
            // while a custom view is showing in its place.
            private View myView = null;
            private WebChromeClient.CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // If a custom view is already up, this call hides that view and returns. The
                // new view is not added.
                if (myCallback != null) {
                    onHideCustomView();
                    return;
                }

                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                // The custom view takes the WebView's slot in the same parent, so the WebView must
                // be attached and its parent must be a ViewGroup.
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
                    // The callback is told first so the page can leave its full-screen state. Then
                    // the custom view is removed and the WebView is put back.
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    // addView appends the WebView as the parent's last child, not at its former
                    // index.
                    parent.addView(webview);
                    myView = null;
                }

            }
        });
        // 不使用缓存，重新加载页面
        webview.clearCache(true);
        //注入js接口
        webview.addJavascriptInterface(new AndroidtoJs(), "android");

        //加载本地问诊单页面
        String filepath = "file:///android_asset/inquiry/inquiry_detail.html";
        // Loading is asynchronous, so the client set below is already installed when
        // onPageFinished fires.
        webview.loadUrl(filepath);


        //加载完毕回调
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
               /**
                下面一段是java调js，调用了js的getParams方法，
                并将这个json数据传递过去
                */
                try {
                    JSONObject param = new JSONObject();
                    // If inquiryForm is null, getId throws here, the catch only prints the trace,
                    // and the page never gets its parameters.
                    param.put("sheetId",inquiryForm.getId());
                    param.put("ip", Api.H5_URL);
                    String data = param.toString().replaceAll("\"", "\\\"");
                    // The JSON goes into a single-quoted JS string, e.g.
                    // javascript:getParams('{"sheetId":"12","ip":"..."}'), so getParams receives
                    // it as one text argument.
                    String call = "javascript:getParams('" + data + "')";
                    // GlobalApp.version is compared with API level 19. Older devices run the
                    // script by loading it as a URL. Newer ones use evaluateJavascript, and the
                    // empty callback discards its return value.
                    if (GlobalApp.version < 19) { // API 19以下没有evaluateJavascript
                        webview.loadUrl(call);
                    } else {   //java调用js的方法有返回值的回调
                        webview.evaluateJavascript(call,
                                new ValueCallback<String>() {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only when this object still holds it, so a newer instance
        // stays available through getInstance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public class AndroidtoJs {
        // 定义JS需要调用的方法,被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public String getSheetId() throws InterruptedException {
            return inquiryForm.getId();
        }
    }
}
