/*
 * Opens GlobalApp.server + "/" in a WebView with JavaScript enabled, keeps links that are followed
 * inside the same view, and closes on back_btn.
 */
package com.raltafen.yunhis_doctor.activity.demo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

/**
 * Shows the server's home page in a WebView (launch screen's goWeb, the 首页 button of MeInfoActivity).
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        webview = $(R.id.webview);
        // Links open inside this WebView instead of an outside browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Loading the url here and returning true tells the WebView the navigation is
                // handled, so no outside app is asked to open it.
                return true;
            }
        });
        // This is set before loadUrl, so scripts on the first page already run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(GlobalApp.server + "/");
    }

    @Override
    public void onClick(View v) {
        // back_btn is the only id handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
