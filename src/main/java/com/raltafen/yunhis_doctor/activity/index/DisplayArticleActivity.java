/*
 * Shows one article page in a WebView. The Article arrives as a serializable extra, and its id
 * builds the page URL under GlobalApp.server. JavaScript is enabled, and an AndroidtoJs object is
 * exposed to page script under the name "android". The chrome client moves the WebView out of its
 * parent for a full-screen custom view and puts it back afterwards. It keeps the shown view and
 * its callback in fields between the two calls.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;

public class DisplayArticleActivity extends BaseActivity implements View.OnClickListener{

    private static BaseActivity instance;

    Article article;

    private WebView webview;

    public static final String ARTICLE_ITEM = "ARTICLE_ITEM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_article);
        instance = this;

        // The cast assumes the caller stored an Article under ARTICLE_ITEM. Its id is read when
        // the URL is loaded below.
        article = (Article)getIntent().getSerializableExtra(ARTICLE_ITEM);

        backBtn = (LinearLayout)$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        webview = (WebView)$(R.id.webview);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadurl) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView.
                view.loadUrl(loadurl);
                return true;
            }
        };
        webview.setWebViewClient(webViewClient);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient(){
            // Non-null only while a custom view is on screen.
            private View myView = null;
            private CustomViewCallback myCallback = null;
            // Swaps the web view for the full-screen custom view (e.g. video)
            @SuppressWarnings("deprecation")
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A held callback means a custom view is already showing. The call is told to hide
                // instead, and the new view is not shown.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                Log.v("WidgetChromeClient", "kai debug in showCustomView Ex: "
                        + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "kai debug Ex: "
                        + parent.getClass().getName());
                // The custom view takes the WebView's place in the same parent.
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }
            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient", "kai debug in hideCustom Ex: "
                        + Thread.currentThread().getId());
                // Does nothing unless a custom view is showing. Otherwise it reverses the swap
                // after telling the WebView the view is hidden.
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
        // Passing true also clears cached disk files, so the article is fetched fresh.
        webview.clearCache(true);
        // Page script reaches this object as window.android. The class declares no methods, so
        // script sees no callable members.
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        webview.loadUrl(GlobalApp.server + "/page/article/detail/" + article.getId());
        WebViewClient mWebClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        webview.setWebViewClient(mWebClient);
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

    public static BaseActivity getInstance(){
        return instance;
    }

    /**
     * Bridge type registered with the WebView under the name "android".
     */
    public class AndroidtoJs extends Object {


    }
}
