/*
 * Lists the doctor's articles. onCreate sets a CustomAdapter on the list, makes no_record the
 * empty view and calls getArticleList. That method posts the device info with the user id; on
 * status 200 it replaces items with the parsed articles and notifies the adapter, whose methods
 * read items on each call. Each row shows the title, content, time and status, and loads the cover
 * when its URL passes NetworkUtil.isImagesTrue. A tap on a row opens that article. The static
 * instance is the Context used for the dialog, toasts, inflation and Glide.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 患教文章: the doctor's own articles (/api/article/mine.json); a row opens its page in
 * DisplayArticleActivity.
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;
    ListView articleListView;
    CustomAdapter mAdapter;
    /**
     * Each successful load replaces this list as a whole; the adapter reads the field at call
     * time, so it sees the new list after notifyDataSetChanged.
     */
    ArrayList<Article> items = new ArrayList<Article>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        articleListView = $(R.id.article_list_view);
        mAdapter = new CustomAdapter();
        articleListView.setAdapter(mAdapter);
        // While items is empty, including before the response arrives, the list is hidden and
        // no_record shows instead.
        articleListView.setEmptyView($(R.id.no_record));
        getArticleList();
    }

    /**
     * 获取我的文章
     */
    public void getArticleList() {
        try {
            // A dialog that is already open is reused, so no second one is stacked on it.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            req.put("id", GlobalApp.getUserId_2());
            // The body is the device info map with {id: user id} nested under "req"; Gson
            // serializes it and the text is parsed again into the JSONObject that Volley posts.
            deviceInfo.put("req", req);
            JSONObject param = new JSONObject(new Gson().toJson(deviceInfo));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/article/mine.json", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog closes first, so it is dismissed after both a success and
                            // an error status.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    String articles = response.getJSONObject("object").getJSONArray("articles").toString();
                                    // Dates must match yyyy-MM-dd HH:mm:ss; a parse failure goes
                                    // to the catch below, and the old list stays shown.
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(articles, new TypeToken<List<Article>>() {
                                            }.getType());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Any status other than 200 shows the server's msg and leaves
                                    // the list as it was.
                                    ToastUtils.showShort(getInstance(), response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures print the error and close the dialog without telling the
                    // user.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception e) {
            // Building the body failed before anything was queued, so the dialog opened above is
            // closed here.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // This clears only the reference this instance still owns, so a newer instance keeps its
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position serves as the item id.
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            // A new row view is inflated on each call; the recycled view passed in is not reused.
            view = LayoutInflater.from(getInstance()).inflate(R.layout.list_article, null);
            Article article = items.get(pos);
            ((TextView) view.findViewById(R.id.article_title)).setText(StringUtil.getStringByLength(article.getTitle_Txt(), 16));
            ((TextView) view.findViewById(R.id.article_time)).setText(article.getCreate_Time());
            ((TextView) view.findViewById(R.id.article_content)).setText(StringUtil.getStringByLength(article.getContent_Txt(), 32));
            ((TextView) view.findViewById(R.id.article_status)).setText(TypeAndStatusUtil.getArticleStatus(article.getStatus()));
            // The click reads items.get(pos) at tap time, so it passes whatever article sits at
            // that position in the current list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), DisplayArticleActivity.class);
                    intent.putExtra(DisplayArticleActivity.ARTICLE_ITEM, items.get(pos));
                    startActivity(intent);
                }
            });
            // Image errors are printed here, so a bad cover still lets the row view be returned.
            try {
                //封面图片地址有效时才加载
                if (NetworkUtil.isImagesTrue(article.getTitle_Url())) {
                    RoundImageView cover = (RoundImageView) view.findViewById(R.id.article_cover);
                    // The default image shows while the cover loads and stays in place if the load
                    // fails.
                    Glide.with(getInstance()).load(article.getTitle_Url()).apply(new RequestOptions()
                            .placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren)).into(cover);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
