/*
 * Lists one team's articles of a chosen kind and opens a tapped article in WebViewAct. The
 * intent's "tid" and int "flag" (default 1) decide both the title and the request type. onCreate
 * binds views with ButterKnife, then initView sets the title, initRecyclerView attaches an adapter
 * backed by list, and getData posts the request and refills list in place. A loading dialog is
 * shown in onBefore and dismissed in onAfter. llNoData is shown when the reply is unsuccessful or
 * holds no articles.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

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

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.DocumentListRes;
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

public class DocumentListAct extends BaseActivity {

    /**
     * The bound fields are package-private because the generated DocumentListAct_ViewBinding
     * assigns them directly.
     */
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    private Context mContext;
    /**
     * The adapter holds this same list object, so new data is copied into it rather than replacing
     * the field.
     */
    private List<DocumentListRes.ObjectBean.ArticlesBean> list = new ArrayList<>();
    private CommonAdapter commonAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_document_list);
        // Must follow setContentView and come before initView, which uses topView.
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initRecyclerView();
        getData();
    }

    private void initView() {
        // The back button closes the screen. The title set here is overwritten just below,
        // depending on flag.
        topView.init(true, R.string.document, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
        // Flag 2 and flag 3 each get their own title; any other value, including the default 1,
        // gets the third.
        int flag = getIntent().getIntExtra("flag",1);
        if (flag == 2){
            topView.setTitleText("示教");
        } else if (flag == 3){
            topView.setTitleText("方技");
        } else {
            topView.setTitleText("文献");
        }

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new CommonAdapter<DocumentListRes.ObjectBean.ArticlesBean>(mContext, R.layout.item_document, list) {
            @Override
            protected void convert(ViewHolder holder, final DocumentListRes.ObjectBean.ArticlesBean bean, int position) {
                // Each row shows the article's Title_Txt; tapping the ll_doc container opens its
                // Link_Url under the "url" extra.
                holder.setText(R.id.tv_title, bean.getTitle_Txt());
                holder.setOnClickListener(R.id.ll_doc, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DocumentListAct.this, WebViewAct.class);
                        intent.putExtra("url",bean.getLink_Url());
                        startActivity(intent);
                    }
                });

            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    private void getData() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> requestData = new HashMap<>();
        // Request payload: teamId from the "tid" extra plus a type chosen by flag; it is wrapped
        // under "req" in the device-info map.
        requestData.put("teamId",getIntent().getStringExtra("tid"));
        // Request type by flag: 1 gives T_DOCUMENTS, 2 gives T_LESSON, and any other value,
        // including 3, gives T_MEDICINE.
        int flag = getIntent().getIntExtra("flag",1);
        if (flag == 1){
            requestData.put("type", "T_DOCUMENTS");
        } else if (flag == 2){
            requestData.put("type", "T_LESSON");
        } else {
            requestData.put("type", "T_MEDICINE");
        }
        deviceInfo.put("req", requestData);
        String json = new Gson().toJson(deviceInfo);
        OkHttpUtils
                .post(Api.WORK_ROMM_Articles)
                .postJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body changes nothing on screen, so neither the list nor
                        // llNoData is touched.
                        if (!TextUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            DocumentListRes res = gson.fromJson(s, DocumentListRes.class);
                            if (res != null && res.isSuccess()) {
                                // Only a non-null, non-empty article list replaces the rows;
                                // otherwise the empty view is shown.
                                if (res.getObject() != null && res.getObject().getArticles() != null && res.getObject().getArticles().size() > 0) {
                                    list.clear();
                                    list.addAll(res.getObject().getArticles());
                                    commonAdapter.notifyDataSetChanged();
                                    llNoData.setVisibility(View.GONE);
                                } else {
                                    llNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Shown before the request is sent and dismissed in onAfter below.
                        LoadingDialog.showProgressDialog(mContext, "加载中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }
}
