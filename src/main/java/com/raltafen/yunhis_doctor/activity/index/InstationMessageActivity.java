/*
 * Shows the list of platform notices for the current user id. onCreate wires the adapter and the
 * empty placeholder, then getMessage posts a Volley JSON request. A status 200 reply replaces the
 * items list, which CustomAdapter reads directly, and refreshes the ListView; other statuses show
 * the server's msg as a toast. A loading dialog opens before the request and is closed on each
 * outcome.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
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

public class InstationMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static self-reference used as the inflater and dialog context. It is cleared in onDestroy
     * only if it still points at this activity.
     */
    private static BaseActivity instance;

    ListView messageList;

    CustomAdapter mAdapter;

    /**
     * Replaced as a whole on each successful fetch. The adapter reads this field on every call, so
     * it picks up the new list after notifyDataSetChanged.
     */
    ArrayList<Article> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instation_message);
        instance = this;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        messageList = (ListView) $(R.id.message_list);

        mAdapter = new CustomAdapter();
        messageList.setAdapter(mAdapter);

        initListView();

        getMessage();
    }

    public void initListView() {
        // The placeholder shows only while items is empty, including after a reply with an empty
        // notices array.
        View emptyView = $(R.id.listview_placeholder);
        ((TextView) emptyView.findViewById(R.id.listview_placeholder_text)).setText("暂无数据");
        messageList.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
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
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and fills the time and content from the Article
            // at this position.
            View rowView = LayoutInflater.from(InstationMessageActivity.getInstance()).inflate(R.layout.list_instation_message, null);

            ((TextView) rowView.findViewById(R.id.message_time)).setText(items.get(position).getCreate_Time());
            ((TextView) rowView.findViewById(R.id.message_content)).setText(items.get(position).getContent_Txt());


            return rowView;
        }
    }


    /**
     * 获取消息
     */
    public void getMessage() {
        try {
            // Reuses a dialog still open from an earlier call. Each outcome below closes it and
            // sets it to null, so the next call makes a new one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            // The body is the device-info map with the request nested under req, like {device
            // fields..., "req": {"docId": id}}. Gson serialises it, and the result becomes the
            // JSONObject Volley posts.
            Map<String, Object> body = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("docId", GlobalApp.getUserId_2());
            body.put("req", req);

            JSONObject jsonObject = new JSONObject(new Gson().toJson(body));

            JsonObjectRequest registRequest = new JsonObjectRequest(GlobalApp.server + "/api/notice/platform/list.json", jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject o) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // Expected reply: status, msg, and object.notices as an array of Article
                        // records. A missing key throws and is only logged, leaving the list
                        // unchanged.
                        int status = o.getInt("status");
                        if (status == 200) {
                            JSONArray jsonArray = o.getJSONObject("object").getJSONArray("notices");

                            // Date-typed fields in each notice are parsed with this pattern.
                            Gson gson = new GsonBuilder()
                                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .create();
                            items = gson.fromJson(jsonArray.toString(), new TypeToken<List<Article>>() {
                            }.getType());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getApplicationContext(), o.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), "获取消息失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(registRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }
}
