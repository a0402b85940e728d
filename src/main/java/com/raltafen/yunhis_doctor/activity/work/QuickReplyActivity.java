/*
 * Lists quick-reply templates fetched from the server for the signed-in doctor and organisation,
 * and acts on a tapped template according to the flag extra. With flag 1, the tapped text goes
 * back to the chat screen as REPLY_TEXT under result code ChatAct.QUICK_REPLY_ACTIVITY and this
 * screen closes. With any other value, including the default 0, the template opens in
 * QuickReplyDetailActivity. onCreate binds views, builds the adapter over the shared list and
 * starts the fetch, whose callback refills that list and switches between the list and the
 * empty-state view.
 */
package com.raltafen.yunhis_doctor.activity.work;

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

import com.alibaba.fastjson.JSON;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.QuickReplyRes;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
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

public class QuickReplyActivity extends BaseActivity {
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String REPLY_TEXT = "REPLY_TEXT";
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Static reference to the most recently created instance, set in onCreate and returned by
     * getInstance(). It is not cleared when the activity finishes.
     */
    public static QuickReplyActivity instance;
    private Context mContext;
    /**
     * Backing list shared with the adapter. The fetch callback changes it in place, so the adapter
     * keeps seeing the same object.
     */
    private List<QuickReplyRes.ObjectBean.ListBean> list = new ArrayList<>();
    private CommonAdapter commonAdapter;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    /**
     * Read once in initView, so its value is fixed before any row can be tapped.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply);
        // Must run after setContentView so the @BindView fields resolve against the inflated
        // layout, and before initView and initRecyclerView, which use them.
        ButterKnife.bind(this);
        mContext = this;
        instance = this;
        initView();
        initRecyclerView();
        getQuickReply();
    }

    public static QuickReplyActivity getInstance() {
        return instance;
    }


    private void initView() {
        // The right-side action opens QuickReplyDetailActivity without a bean, unlike tapping an
        // existing row, which passes one.
        topView.init(true, R.string.reply_template, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }

            @Override
            public void onRight() {
                super.onRight();
                //跳转详情页
                Intent intent = new Intent(mContext, QuickReplyDetailActivity.class);
                QuickReplyActivity.this.startActivity(intent);
            }
        });
        topView.setRightText("添加");
        //0 快捷回复模板     1 会话中回复选择
        flag = getIntent().getIntExtra("flag", 0);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new CommonAdapter<QuickReplyRes.ObjectBean.ListBean>(mContext, R.layout.list_quick_reply, list) {
            @Override
            protected void convert(ViewHolder holder, final QuickReplyRes.ObjectBean.ListBean bean, int position) {
                holder.setText(R.id.tv_text, bean.getContent());
                holder.setOnClickListener(R.id.tv_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flag == 1){
                            //会话中回复选择
                            Intent intent = new Intent();
                            intent.putExtra(REPLY_TEXT, bean.getContent());
                            setResult(ChatAct.QUICK_REPLY_ACTIVITY, intent);
                            QuickReplyActivity.this.finish();
                        }else{
                            //快捷回复模板
                            Intent intent = new Intent(mContext, QuickReplyDetailActivity.class);
                            intent.putExtra("bean", bean);
                            QuickReplyActivity.this.startActivity(intent);
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * 快捷回复
     */
    public void getQuickReply() {
        Map<String, Object> all = GlobalApp.getDeviceInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("docId", GlobalApp.getUserId_2());
        map.put("organId", GlobalApp.getOrganId());
        map.put("questionId", "20000");

        all.put("req", map);

        String url = Api.BASE_URL + "/api/dic/sheet/prepare/list.json";
        // Posts the device-info envelope with the query under req as JSON. The loading dialog
        // shows in onBefore and is dismissed in onAfter, whatever the outcome.
        OkHttpUtils.post(url).postJson(new Gson().toJson(all)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body changes nothing on screen. A success with at least one item
                // replaces the rows. Any other parsed reply empties the list, hides the list view
                // and shows the empty-state view.
                if (!TextUtils.isEmpty(s)) {
                    QuickReplyRes quickReplyRes = JSON.parseObject(s, QuickReplyRes.class);
                    if (quickReplyRes.isSuccess() && quickReplyRes.getObject() != null && quickReplyRes.getObject().getList() != null && quickReplyRes.getObject().getList().size() > 0) {
                        list.clear();
                        list.addAll(quickReplyRes.getObject().getList());
                        commonAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                    } else {
                        list.clear();
                        recyclerView.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(QuickReplyActivity.this.mContext, R.string.loading);
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }
}
