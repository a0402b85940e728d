/*
 * Lists the doctor's own articles so that one can be picked for a follow-up. onCreate attaches
 * CustomAdapter to the list and calls getArticleList, which fetches the articles, replaces items
 * and refreshes the adapter. Tapping a row remembers that article and opens its detail screen.
 * When that screen returns result code 10, the remembered article is passed back under
 * ARTICLE_ITEM with result code 20, and this screen closes.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowUpChooseArticleActivity extends BaseActivity implements OnClickListener {

    public static final String ARTICLE_ID = "PATIENT_ID";
    public static final String ARTICLE_ITEM = "ARTICLE_ITEM";
    /**
     * Result code the detail screen returns to confirm the shown article.
     */
    public static final int ARTICLE_ITEM_BEFORE_SEND_CONFIRM = 10;
    public static final String FILE_NAME = "FILE_NAME";
    /**
     * Result code FollowUpActivity.onActivityResult matches to recognize an article choice.
     */
    public static final int FOLLOW_UP_CHOOSE_ARTICLE = 20;

    private static BaseActivity instance;

    ListView articleList;

    CustomAdapter mAdapter;
    /**
     * Replaced as a whole by each successful fetch. The adapter reads this field on every call, so
     * it sees the new list after notifyDataSetChanged.
     */
    ArrayList<Article> items = new ArrayList<Article>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_choose_article);
        instance = this;
        articleList = (ListView) $(R.id.articleList);
        mAdapter = new CustomAdapter();
        articleList.setAdapter(mAdapter);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        getArticleList();
    }

    public void getArticleList() {
        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            // The body is the device info map plus a req object whose id is the current doctor's
            // user id.
            Map<String, Object> myPostData = GlobalApp.getDeviceInfo();
            Map<String, Object> myPostDataReq = new HashMap<String, Object>();
            myPostDataReq.put("id", GlobalApp.getUserId_2());
            myPostData.put("req", myPostDataReq);
            JSONObject jsonObject = new JSONObject(new Gson().toJson(myPostData));

            JsonObjectRequest jsObjectRequest = new JsonObjectRequest(GlobalApp.server
                    + "/api/article/mine.json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // On status 200 the list is read from object.articles, with dates in the
                        // yyyy-MM-dd HH:mm:ss pattern; any other status shows the server's msg. A
                        // parse error is only logged, and the previous list stays.
                        if (response.getInt("status") == 200) {
                            JSONArray rolesJson = response.getJSONObject("object").getJSONArray("articles");
                            items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                    .fromJson(rolesJson.toString(), new TypeToken<List<Article>>() {
                                    }.getType());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only closes the dialog. No message is shown, and the list
                    // stays as it was.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            });
            GlobalApp.addRequest(jsObjectRequest);
        } catch (Exception e) {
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
            default:
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup arg2) {
            // A new row is inflated on every call rather than filling the passed-in view, so each
            // row starts from the layout defaults.
            view = LayoutInflater.from(getInstance()).inflate(R.layout.list_article, null);
            TextView title = (TextView) view.findViewById(R.id.article_title);
            // The title is shortened with length 16 and the content with 8, both via
            // StringUtil.getStringByLength.
            title.setText(StringUtil.getStringByLength(items.get(pos).getTitle_Txt(), 16));
            TextView time = (TextView) view.findViewById(R.id.article_time);
            time.setText(items.get(pos).getCreate_Time());
            TextView content = (TextView) view.findViewById(R.id.article_content);
            content.setText(StringUtil.getStringByLength(items.get(pos).getContent_Txt(), 8));
            TextView status = (TextView) view.findViewById(R.id.article_status);
            status.setText(TypeAndStatusUtil.getArticleStatus(items.get(pos).getStatus()));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept in a field because onActivityResult returns this stored object rather
                    // than anything in the detail screen's result intent.
                    article = items.get(pos);
                    Intent intent = new Intent(getInstance(), FollowUpChooseArticleDetailActivity.class);
                    intent.putExtra(ARTICLE_ITEM, items.get(pos));
                    startActivityForResult(intent, 0);
                }
            });
            try {
                // The cover is loaded only when NetworkUtil.isImagesTrue accepts the URL;
                // otherwise the image keeps its layout default. Glide shows yishen_moren while
                // loading and on failure. An exception here is logged, and the row is still
                // returned.
                if (NetworkUtil.isImagesTrue(items.get(pos).getTitle_Url())) {
                    final RoundImageView iamge = (RoundImageView) view.findViewById(R.id.article_cover);
                    Glide.with(FollowUpChooseArticleActivity.getInstance()).load(items.get(pos).getTitle_Url())
                            .apply(new RequestOptions().placeholder(R.drawable.yishen_moren)
                                    .error(R.drawable.yishen_moren))
                            .into(iamge);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * The last tapped article; it stays null until a row is tapped.
     */
    Article article = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the detail screen forwards the choice. Other codes, including a
        // plain back press, keep this screen open for another pick.
        switch (resultCode) {
            case ARTICLE_ITEM_BEFORE_SEND_CONFIRM:
                Intent intent = new Intent();
                intent.putExtra(ARTICLE_ITEM, article);
                setResult(FOLLOW_UP_CHOOSE_ARTICLE, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
