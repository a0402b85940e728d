/*
 * Shows a paged list of articles, loads more at the list footer, and opens an article when its row
 * is tapped. onCreate binds the XListView to the inner adapter and requests page 1. Each later
 * footer load-more calls onLoadMore, which runs the same getArticleList request. The Volley
 * listener appends the parsed page to items, advances the page counter and ends the footer's
 * loading state, and the adapter builds one row per item. The static instance set in onCreate is
 * the Context used by the adapter, Glide, the loading dialog and toasts.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.index.DisplayArticleActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllArticleActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Assigned in onCreate and read through getInstance; it points at the most recently created
     * instance of this activity.
     */
    private static BaseActivity instance;
    /**
     * Next page to request, counted from 1. It is reset to 1 in onCreate and advanced only after a
     * non-empty page arrives.
     */
    int ARTICLE_PAGE_NUMBER = 1;
    /**
     * Page size sent in the URL; for page 1 the path ends in "/1/10.json".
     */
    static final int ARTICLE_PAGE_LENGTH = 10;

    XListView articleListView;
    CustomAdapter mAdapter;
    /**
     * Every article fetched so far, in arrival order. Pages are appended and never cleared here,
     * and this list backs getCount, the row text and the row click.
     */
    ArrayList<Article> items = new ArrayList<Article>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_article);
        instance = this;
        ARTICLE_PAGE_NUMBER = 1;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        articleListView = (XListView) $(R.id.article_list_view);

        mAdapter = new CustomAdapter();
        articleListView.setAdapter(mAdapter);
        // Pull-to-refresh is off, so only the footer load-more fetches more data after the first
        // page.
        articleListView.setPullRefreshEnable(false);
        articleListView.setPullLoadEnable(true);
        articleListView.setXListViewListener(this);

        // Loads page 1 at once; later pages come only from onLoadMore.
        getArticleList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the listener
            // and cover set below belong to this row only.
            View mView = LayoutInflater.from(AllArticleActivity.getInstance()).inflate(R.layout.list_article, null);
            TextView articleTitle = (TextView) mView.findViewById(R.id.article_title);
            // Title and content go through StringUtil.getStringByLength, with limits 16 and 8,
            // before they are shown.
            articleTitle.setText(StringUtil.getStringByLength(items.get(position).getTitle_Txt(), 16));
            TextView articleTime = (TextView) mView.findViewById(R.id.article_time);
            articleTime.setText(items.get(position).getCreate_Time());
            TextView articleContent = (TextView) mView.findViewById(R.id.article_content);
            articleContent.setText(StringUtil.getStringByLength(items.get(position).getContent_Txt(), 8));
            TextView articleStatus = (TextView) mView.findViewById(R.id.article_status);
            articleStatus.setText(TypeAndStatusUtil.getArticleStatus(items.get(position).getStatus()));
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AllArticleActivity.getInstance(), DisplayArticleActivity.class);
                    // The whole Article travels as the ARTICLE_ITEM extra to
                    // DisplayArticleActivity, which is started for a result with request code 0.
                    intent.putExtra("ARTICLE_ITEM", items.get(position));
                    startActivityForResult(intent, 0);
                }
            });

            try {
                // The cover is set only when NetworkUtil.isImagesTrue accepts the title URL;
                // otherwise the row keeps the layout's image. Glide shows yishen_moren while
                // loading and if the load fails. Any exception here is printed, and the row is
                // still returned.
                if (NetworkUtil.isImagesTrue(items.get(position).getTitle_Url())) {
                    RoundImageView articleCover = (RoundImageView) mView.findViewById(R.id.article_cover);
                    Glide.with(AllArticleActivity.getInstance()).load(items.get(position).getTitle_Url())
                            .apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren)).into(articleCover);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mView;
        }
    }

    public void getArticleList() {
        try {
            // Reuses a dialog that is already open, so a load-more fired while a request is
            // pending does not open a second one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            // The body is GlobalApp's device info map turned into a JSONObject through Gson. With
            // a non-null body, this JsonObjectRequest constructor sends a POST.
            Map<String, Object> req = GlobalApp.getDeviceInfo();
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(req));
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(GlobalApp.server + "/api/article/bloc/" + ARTICLE_PAGE_NUMBER + "/" + ARTICLE_PAGE_LENGTH + ".json", jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed and the field set to null before parsing, so
                            // the next getArticleList creates a fresh dialog.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // Only status 200 counts as success. Any other status shows the
                                // server's msg as a toast and leaves items and the page number
                                // unchanged.
                                int status = response.getInt("status");
                                if (status == 200) {
                                    JSONObject JSONObject_object = response.getJSONObject("object");
                                    JSONArray jsonArray_articles = JSONObject_object.getJSONArray("articles");
                                    ArrayList<Article> articles = null;
                                    // Date strings in the pattern yyyy-MM-dd HH:mm:ss are parsed
                                    // for any Date fields of Article.
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    articles = gson.fromJson(jsonArray_articles.toString(), new TypeToken<List<Article>>() {
                                    }.getType());
                                    // The page advances only on a non-empty page, so after the
                                    // last page the next load-more asks for the same page again.
                                    // For example, if page 3 returns 0 articles,
                                    // ARTICLE_PAGE_NUMBER stays at 3.
                                    if (articles.size() != 0) {
                                        ARTICLE_PAGE_NUMBER += 1;
                                    }
                                    items.addAll(articles);
                                    mAdapter.notifyDataSetChanged();
                                    // Ends the footer's loading state.
                                    articleListView.stopLoadMore();
                                } else {
                                    articleListView.stopLoadMore();
                                    Toast.makeText(AllArticleActivity.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error nothing is appended and the page number
                            // stays the same, so the next load-more retries that page.
                            error.printStackTrace();
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            articleListView.stopLoadMore();
                        }
                    });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Returns the static instance, which is null before the first onCreate.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        getArticleList();
    }
}
