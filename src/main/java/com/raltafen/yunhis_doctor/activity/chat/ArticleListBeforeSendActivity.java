/*
 * Lets a doctor pick one of their own articles to send into a chat. onCreate binds the views, sets
 * up the title bar and the list, and then posts the user id to the mine.json endpoint; the
 * articles array in the reply fills the shared list that the adapter renders. Tapping a row stores
 * that article in articleBean and opens a preview screen. When the preview screen returns its
 * result code, the stored article is handed back to the caller under ChatAct's result code and
 * this screen closes. The title bar's right button opens the article editor, and returning from it
 * with its result code reloads the list.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.index.NewArticleActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.raltafen.yunhis_doctor.view.TopView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListBeforeSendActivity extends BaseActivity {

    /**
     * Intent extra keys; ARTICLE_ITEM carries an Article both into the preview screen and back to
     * the caller in the result intent.
     */
    public static final String ARTICLE_ID = "PATIENT_ID";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String ARTICLE_ITEM = "ARTICLE_ITEM";

    private CommonAdapter commonAdapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps reading the same reference and only needs notifyDataSetChanged.
     */
    private List<Article> list=new ArrayList<>();
    /**
     * Article from the row tapped most recently, returned once the preview screen reports
     * ARTICLE_BEFORE_SEND_ACTIVITY; it stays an empty Article until a row is tapped.
     */
    private Article articleBean=new Article();
    private Context mContext;

    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list_before_send);
        // Binding has to run before initView and initRecyclerView, which dereference topView and
        // recyclerView.
        ButterKnife.bind(this);
        mContext=this;
        initView();
        initRecyclerView();
        // Loading starts only after the adapter exists, because the response handler calls
        // notifyDataSetChanged on commonAdapter.
        getArticleList();
    }

    private void initView() {
        // The left button closes this screen; the right button opens the article editor.
        topView.init(true, R.string.patient_article, 0,new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                ArticleListBeforeSendActivity.this.finish();
            }

            @Override
            public void onRight() {
                super.onRight();
                Intent intent = new Intent(mContext,NewArticleActivity.class);
                // Request code 0 is also used for the preview screen, so onActivityResult tells
                // the two apart by result code rather than request code.
                startActivityForResult(intent, 0);

            }
        });
        topView.setRightText("添加");
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each row shows the title, creation time, content text, a status label mapped through
        // TypeAndStatusUtil, and a cover image.
        commonAdapter = new CommonAdapter<Article>(mContext,R.layout.list_article, list) {
            @Override
            protected void convert(ViewHolder holder, final Article article, int position) {

                holder.setText(R.id.article_title, article.getTitle_Txt());
                holder.setText(R.id.article_time,article.getCreate_Time());
                holder.setText(R.id.article_content,article.getContent_Txt());
                holder.setText(R.id.article_status, TypeAndStatusUtil.getArticleStatus(article.getStatus()));
                holder.setOnClickListener(R.id.ll_article, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,ArticleBeforeSendActivity.class);
                        // Stored before launching so the result handler returns exactly the
                        // article of the row that was tapped.
                        articleBean=article;
                        intent.putExtra(ARTICLE_ITEM,article);
                        startActivityForResult(intent, 0);
                    }
                });
                RoundImageView imageView = holder.getView(R.id.article_cover);
                // A missing or failing cover URL falls back to the same default drawable that is
                // shown as the placeholder while loading.
                Glide.with(mContext)
                        .load(article.getTitle_Url())
                        .apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren))
                        .into(imageView);

            }

        };
        recyclerView.setAdapter(commonAdapter);
    }


    /**
     * 获取医生文章信息
     */
    public void getArticleList() {
        // The request body is the device-info map with an added "req" object holding the user id,
        // serialized to JSON by Gson.
        Map map = GlobalApp.getDeviceInfo();
        Map<String, Object> m = new HashMap<>();
        m.put("id", GlobalApp.getUserId_2());
        map.put("req", m);

        OkHttpUtils.post(Api.BASE_URL + "/api/article/mine.json")
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The dialog shown here is closed in onAfter, which receives either a
                        // response or an exception, so it is dismissed however the call ends.
                        LoadingDialog.showProgressDialog(mContext, R.string.loading);
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String t, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, t, call, response, e);
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                        // An empty body, a status other than 200, or malformed JSON leaves the
                        // list and both views as they were; a JSONException is only printed.
                        if (!TextUtils.isEmpty(t)) {
                            try {
                                JSONObject jsonObject = new JSONObject(t);
                                int status = jsonObject.getInt("status");

                                if (status == 200) {
                                    JSONObject object = jsonObject.getJSONObject("object");
                                    JSONArray jsonArray = object.getJSONArray("articles");
                                    // An empty articles array shows the no-data panel instead of
                                    // the list and returns early.
                                    if(jsonArray.length()<=0||jsonArray.toString().equals("")){
                                        recyclerView.setVisibility(View.GONE);
                                        llNoData.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    list.clear();
                                    // Date fields in the articles are parsed with the pattern
                                    // year-month-day hour:minute:second.
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    List<Article> tmpList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Article>>() {
                                    }.getType());
                                    // When Gson yields items, the list is refilled and made
                                    // visible; otherwise the no-data panel replaces it.
                                    if(tmpList.size()>0) {
                                        list.addAll(tmpList);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        llNoData.setVisibility(View.GONE);
                                        commonAdapter.notifyDataSetChanged();
                                    }else{
                                        recyclerView.setVisibility(View.GONE);
                                        llNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than these two cases does nothing.
        switch(resultCode) {
            case ArticleBeforeSendActivity.ARTICLE_BEFORE_SEND_ACTIVITY:
                // 将选中的文章返回上一级
                Intent intent = new Intent();
                intent.putExtra(ARTICLE_ITEM,articleBean);
                // The caller receives articleBean under ARTICLE_ITEM with
                // ChatAct.ARTICLE_LIST_BEFORE_SEND as the result code, and this screen then
                // finishes.
                this.setResult(ChatAct.ARTICLE_LIST_BEFORE_SEND,intent);
                this.finish();
                break;
            case NewArticleActivity.NEW_ARTICLE_ACTIVITY:
                // 重新加载文章列表
                getArticleList();
                break;
        }
    }
}
