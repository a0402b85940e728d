/*
 * Shows a preview of an article in a WebView before the user confirms sending it. onCreate reads
 * the Article from the intent, enables JavaScript, exposes an empty bridge object to page scripts,
 * and loads the article's detail page from the server. Full-screen content from the page is shown
 * by swapping the WebView out of its parent for the custom view and back again. The send button
 * returns ARTICLE_BEFORE_SEND_ACTIVITY as the result, while back only finishes.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;

public class ArticleBeforeSendActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Result code telling the caller that the user chose to send the previewed article.
   */
  public static final int ARTICLE_BEFORE_SEND_ACTIVITY = 10;
  public static final String ARTICLE_ITEM = "ARTICLE_ITEM";
  TextView sendBtn;
  private WebView webview;
  private static BaseActivity instance;
  Article article;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article_before_send);
    ArticleBeforeSendActivity.instance = this;
    article = (Article) getIntent().getSerializableExtra(ARTICLE_ITEM);
    this.backBtn = (LinearLayout) $(R.id.back_btn);
    backBtn.setOnClickListener(this);
    sendBtn = (TextView) $(R.id.sendBtn);
    sendBtn.setOnClickListener(this);
    webview = (WebView) $(R.id.webview);
    // This client keeps clicked links inside the WebView, but the later setWebViewClient call
    // replaces it, so only the later client is in effect once onCreate finishes.
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    webview.getSettings().setJavaScriptEnabled(true);

    webview.setWebChromeClient(new WebChromeClient() {
      // Track the custom view currently shown in place of the WebView and the callback to release
      // when it is hidden.
      private View myView = null;
      private CustomViewCallback myCallback = null;

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {

        // If a custom view is already showing, a new request releases its own callback and returns
        // without showing the new view.
        if (myView != null) {
          callback.onCustomViewHidden();
          return;
        }

        Log.v("WidgetChromeClient", "mira debug in showCustomView Ex: "+Thread.currentThread().getId());
        // Swaps views in the same parent: the WebView is removed and the custom view added, so the
        // parent must be a ViewGroup.
        ViewGroup parent = (ViewGroup) webview.getParent();
        Log.v("WidgetChromeClient", "mira debug Ex: "+parent.getClass().getName());
        parent.removeView(webview);
        parent.addView(view);
        this.myView = view;
        this.myCallback = callback;

      }

      @Override
      public void onHideCustomView() {
        Log.v("WidgetChromeClient", "mira debug in hideCustom Ex: "+Thread.currentThread().getId());
        // Restores the page by releasing the callback once, then putting the WebView back where
        // the custom view was.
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

    // Passing true also clears disk cache files, so the detail page is fetched again rather than
    // served from cache.
    webview.clearCache(true);
    // Page scripts can reach the bridge under the name "android"; the bridge class declares no
    // methods.
    webview.addJavascriptInterface(new AndroidtoJs(), "android");
    // The detail page URL is built from the server base and the article's id.
    webview.loadUrl(GlobalApp.server + "/page/article/detail/" + article.getId());
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
      }
    });


  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        this.finish();
        break;
      case R.id.sendBtn:
        this.setResult(ARTICLE_BEFORE_SEND_ACTIVITY);
        finish();
        break;
      default:
        break;
    }
  }

  public static BaseActivity getInstance() {
    return ArticleBeforeSendActivity.instance;
  }

  @Override
  protected void onDestroy() {
    // Clears the static reference only if it still points at this screen, so a newer instance
    // created meanwhile keeps its reference.
    if (instance == this) {
      instance = null;
    }
    super.onDestroy();
  }

  public class AndroidtoJs {

  }
}
