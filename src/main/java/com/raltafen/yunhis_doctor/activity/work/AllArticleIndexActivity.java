/*
 * Pages through articles requested with the current user's id and opens an article when its row is
 * tapped. onCreate binds the XListView to the inner adapter and requests page 1. Every footer
 * load-more repeats getArticleList for the page in ARTICLE_PAGE_NUMBER. The response listener
 * appends each parsed page to items, moves the page counter and ends the footer's loading state,
 * while the adapter builds one row per item. The static instance is set in onCreate and cleared in
 * onDestroy, and it serves as the Context for the adapter, Glide and the loading dialog.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllArticleIndexActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Set in onCreate and used as the Context for the inflater, Glide, the dialog and toasts; it
     * holds the latest instance until that instance is destroyed.
     */
    private static BaseActivity instance;
    /**
     * Next page to request, counted from 1. It is reset to 1 in onCreate and advanced only after a
     * non-empty page arrives.
     */
    int ARTICLE_PAGE_NUMBER = 1;
    /**
     * Page size placed in the URL; for page 1 the path ends in "/1/10.json".
     */
    static final int ARTICLE_PAGE_LENGTH = 10;

    XListView articleListView;
    CustomAdapter mAdapter;
    /**
     * Every article fetched so far, in arrival order. Pages are only appended, and this list backs
     * getCount, the row text and the row click.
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
        // Pull-to-refresh is off, so after page 1 only the footer load-more fetches data.
        articleListView.setPullRefreshEnable(false);
        articleListView.setPullLoadEnable(true);
        articleListView.setXListViewListener(this);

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this object, so a newer
        // instance that has already set it keeps its own reference.
        if (instance == this) {
            instance = null;
        }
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
            // A fresh row is inflated on every call and convertView is not reused, so the listener
            // and cover set below apply to this row alone.
            View mView = LayoutInflater.from(AllArticleIndexActivity.getInstance()).inflate(R.layout.list_article, null);
            TextView articleTitle = (TextView) mView.findViewById(R.id.article_title);
            // Title and content pass through StringUtil.getStringByLength, with limits 16 and 8,
            // before display.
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
                    Intent intent = new Intent(AllArticleIndexActivity.getInstance(), DisplayArticleActivity.class);
                    // The tapped Article is sent whole as the ARTICLE_ITEM extra, and
                    // DisplayArticleActivity is started for a result with request code 0.
                    intent.putExtra("ARTICLE_ITEM", items.get(position));
                    startActivityForResult(intent, 0);
                }
            });

            try {
                // The cover is loaded only when NetworkUtil.isImagesTrue accepts the title URL;
                // otherwise the layout's image stays. Glide shows yishen_moren while loading and
                // on failure. Any exception is printed, and the row is still returned.
                if (NetworkUtil.isImagesTrue(items.get(position).getTitle_Url())) {
                    RoundImageView articleCover = (RoundImageView) mView.findViewById(R.id.article_cover);
                    Glide.with(AllArticleIndexActivity.getInstance()).load(items.get(position).getTitle_Url())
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
            // An existing dialog is reused, so a load-more fired while a request is in flight does
            // not stack a second dialog.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> req = GlobalApp.getDeviceInfo();
            // The body is the device info map plus a nested map under "req", shaped as {...device
            // fields..., "req": {"id": value of GlobalApp.getUserId_2()}}.
            Map<String, Object> req_json = new HashMap<String, Object>();
            req_json.put("id", GlobalApp.getUserId_2());
            req.put("req", req_json);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(req));
            // With a non-null JSON body this JsonObjectRequest constructor sends a POST to the
            // page URL.
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(GlobalApp.server + "/api/article/bloc/" + ARTICLE_PAGE_NUMBER + "/" + ARTICLE_PAGE_LENGTH + ".json", jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed and the field set to null before parsing, so
                            // the next call builds a new dialog.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                int status = response.getInt("status");
                                // Only status 200 is success. Any other status shows the server's
                                // msg as a toast and changes neither items nor the page number.
                                if (status == 200) {
                                    JSONObject JSONObject_object = response.getJSONObject("object");
                                    JSONArray jsonArray_articles = JSONObject_object.getJSONArray("articles");
                                    ArrayList<Article> articles = null;
                                    // Any Date fields of Article are parsed from strings in the
                                    // pattern yyyy-MM-dd HH:mm:ss.
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    articles = gson.fromJson(jsonArray_articles.toString(), new TypeToken<List<Article>>() {
                                    }.getType());
                                    // The counter moves only on a non-empty page. For example, if
                                    // page 4 returns 0 articles, the next load-more asks for page
                                    // 4 again.
                                    if (articles.size() != 0) {
                                        ARTICLE_PAGE_NUMBER += 1;
                                    }
                                    items.addAll(articles);
                                    mAdapter.notifyDataSetChanged();
                                    // Ends the footer's loading state.
                                    articleListView.stopLoadMore();
                                } else {
                                    articleListView.stopLoadMore();
                                    // The toast uses the activity itself as Context, so it does
                                    // not depend on the static instance.
                                    Toast.makeText(AllArticleIndexActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure also ends the footer's loading state, so the
                                // user can pull again.
                                articleListView.stopLoadMore();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error nothing is appended and the page stays
                            // the same, so the next load-more retries it.
                            error.printStackTrace();
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            articleListView.stopLoadMore();
                        }
                    });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            // Reached when building the request fails, for example in the JSON conversion. The
            // dialog is closed and nothing is queued.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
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
