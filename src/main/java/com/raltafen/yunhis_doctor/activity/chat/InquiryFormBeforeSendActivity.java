/*
 * Previews an inquiry form before it is sent. The form from the INQUIRY_FORM_ITEM extra is shown
 * through a bundled HTML page in a WebView; once the page finishes loading, its getParams function
 * is called with JSON holding the sheet id and Api.H5_URL. The page can also fetch the sheet id
 * itself through android.getSheetId(). The send button hands INQUIRY_FORM_BEFORE_SEND_CONFIRM back
 * to the calling screen as the result code and closes; the back button closes without setting one,
 * so the caller sees RESULT_CANCELED.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.mange.Api;

import org.json.JSONObject;

public class InquiryFormBeforeSendActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    TextView sendBtn;


    InquiryForm inquiryForm;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_form_before_send);

        instance = this;

        // Both onPageFinished and getSheetId read this form's id, so the extra must be present.
        inquiryForm = (InquiryForm) getIntent().getSerializableExtra("INQUIRY_FORM_ITEM");

        // 返回按钮
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        sendBtn = $(R.id.sendBtn);
        sendBtn.setOnClickListener(this);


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

            private View myView = null;
            private CustomViewCallback myCallback = null;

            // While one custom view is shown, later requests are refused; otherwise the view
            // replaces the WebView in its parent.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a custom view is already showing, the new callback is told it is hidden
                // and this request shows nothing.
                if (myView != null) {
                    callback.onCustomViewHidden();
                    return;
                }


                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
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

        // Passing true clears disk cache as well, so the bundled page loads anew.
        webview.clearCache(true);
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        // getParams is defined by this page, so it can only be called once onPageFinished runs.
        webview.loadUrl("file:///android_asset/inquiry/inquiry_detail.html");

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Example: a sheet id of 42 produces {"sheetId":"42","ip":"<H5_URL>"}, and the
                    // call becomes javascript:getParams('{"sheetId":"42","ip":"<H5_URL>"}').
                    JSONObject json = new JSONObject();
                    json.put("sheetId",inquiryForm.getId());
                    json.put("ip", Api.H5_URL);
                    final String prams = json.toString().replaceAll("\"","\\\"");
                    // Single quotes pass the JSON to the page as one string, which the page has to
                    // parse itself.
                    String call = "javascript:getParams('"+prams + "')";
                    // Below version 19 the script goes through loadUrl. Otherwise
                    // evaluateJavascript runs it and its return value is ignored.
                    if (GlobalApp.version < 19) {
                        webview.loadUrl(call);
                    } else {
                        webview.evaluateJavascript(call, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                }catch (Exception e){
                    // Any failure here leaves the page loaded but without its parameters.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.back_btn) {
            finish();
        }else if (viewId == R.id.sendBtn){
            // The result code is what the calling list screen checks to learn the form was
            // confirmed for sending.
            setResult(InquiryListBeforeSendActivity.INQUIRY_FORM_BEFORE_SEND_CONFIRM);
            finish();
        }

    }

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

    public class AndroidtoJs {

        @JavascriptInterface
        public String getSheetId() throws InterruptedException {

            return inquiryForm.getId();
        }
    }

}
