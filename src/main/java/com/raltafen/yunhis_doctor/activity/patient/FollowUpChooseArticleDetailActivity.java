/*
 * Shows one article, received as a serialized extra, in a web view loaded from the server's
 * article detail page; back just closes, while confirm closes with the result code
 * FollowUpChooseArticleActivity.ARTICLE_ITEM_BEFORE_SEND_CONFIRM and no data intent, so the caller
 * must still hold the article it opened.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;

/**
 * 随访选择文章 - 文章详情：确定后返回 10，由列表把文章交回随访界面
 */
public class FollowUpChooseArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    Article article;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_choose_article_detail);
        // The caller must put the article under ARTICLE_ITEM, because the URL below is built from
        // its id.
        article = (Article) getIntent().getSerializableExtra(FollowUpChooseArticleActivity.ARTICLE_ITEM);
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        $(R.id.confirmBtn).setOnClickListener(this);
        webview = $(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this web view instead of
        // handing them to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(GlobalApp.server + "/page/article/detail/" + article.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirmBtn:
                setResult(FollowUpChooseArticleActivity.ARTICLE_ITEM_BEFORE_SEND_CONFIRM);
                finish();
                break;
        }
    }
}
