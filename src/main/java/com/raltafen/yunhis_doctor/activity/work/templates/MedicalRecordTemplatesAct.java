/*
 * Lists the current user's medical-record templates and opens AddMedicalRecordTemplatesAct in one
 * of two ways: empty, from the top bar's add action, or with a row's id and name, which shows that
 * template in view mode. The list is fetched on create and again whenever a MedicalEvent arrives;
 * the add screen posts one after a successful save. The activity subscribes to EventBus in
 * onCreate and unsubscribes in onDestroy. The rows and the empty-state view are driven by one list
 * shared with the adapter.
 */
package com.raltafen.yunhis_doctor.activity.work.templates;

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
import com.raltafen.yunhis_doctor.event.MedicalEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.MedicalRes;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicalRecordTemplatesAct extends BaseActivity {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    private Context mContext;
    /**
     * Built once in initRecyclerView around the list field, so getData changes the list in place
     * and then notifies this adapter.
     */
    private CommonAdapter commonAdapter;

    /**
     * The same instance the adapter reads; assigning a new list to this field would leave the
     * adapter showing the old rows.
     */
    private List<MedicalRes.ObjectBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_medical_record_templates);
        ButterKnife.bind(this);
        // Registered before the first fetch so that a MedicalEvent posted by the add screen
        // reaches postData.
        EventBus.getDefault().register(this);
        mContext=this;
        initView();
        initRecyclerView();
        getData();
    }

    private void initView() {
        // The right action opens the add screen without extras, so that screen starts in its
        // editable create mode.
        topView.init(true, R.string.medical_record_templates, R.string.add, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }

            @Override
            public void onRight() {
                super.onRight();
                Intent intent=new Intent(mContext,AddMedicalRecordTemplatesAct.class);
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new CommonAdapter<MedicalRes.ObjectBean.ListBean>(mContext, R.layout.item_document, list) {
            @Override
            protected void convert(ViewHolder holder, final MedicalRes.ObjectBean.ListBean t, int position) {
                holder.setVisible(R.id.iv_tag,false);
                holder.setText(R.id.tv_title,t.getContent());
                holder.setOnClickListener(R.id.ll_doc, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,AddMedicalRecordTemplatesAct.class);
                        intent.putExtra("id",t.getId());
                        intent.putExtra("name",t.getContent());
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }


    /**
     * Fetches templates for the current user, sending the user id as "id" inside "req". A success
     * with rows replaces the list, a failure or empty result clears it and shows llNoData, and an
     * empty body changes nothing.
     */
    private void getData() {
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> map = new HashMap<>();
            map.put("id", GlobalApp.getUserId_2());
            deviceInfo.put("req", map);
            OkHttpUtils.post(Api.Medical_List)
                    .postJson(new Gson().toJson(deviceInfo))
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            LoadingDialog.showProgressDialog(mContext, R.string.loading);
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (!TextUtils.isEmpty(s)) {
                                MedicalRes medicalRes = new Gson().fromJson(s, MedicalRes.class);
                                if (medicalRes!=null && medicalRes.isSuccess()){
                                    // A successful response with no templates shows the empty
                                    // view and clears the rows already in list.
                                    if (medicalRes.getObject()!=null && medicalRes.getObject().getList()!=null &&medicalRes.getObject().getList().size()>0){

                                        // The list is cleared before addAll so that a reload
                                        // replaces the earlier rows instead of appending to them.
                                        list.clear();
                                        list.addAll(medicalRes.getObject().getList());
                                        commonAdapter.notifyDataSetChanged();
                                        llNoData.setVisibility(View.GONE);
                                    } else {
                                        list.clear();
                                        commonAdapter.notifyDataSetChanged();
                                        llNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                                else {
                                    // A response that parses but reports failure is treated like
                                    // an empty list.
                                    list.clear();
                                    commonAdapter.notifyDataSetChanged();
                                    llNoData.setVisibility(View.VISIBLE);
                                }

                            }
                        }


                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                            LoadingDialog.dismissDialog();
                        }
                    });
    }


    /**
     * Runs on the main thread because getData touches views and shows a dialog. Each MedicalEvent
     * triggers one full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postData(MedicalEvent medicalEvent) {
        getData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering MedicalEvents to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
