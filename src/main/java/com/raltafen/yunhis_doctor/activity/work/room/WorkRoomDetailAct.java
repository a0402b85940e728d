/*
 * Shows one work room's details and members, and lets the doctor ask to join it. onCreate runs a
 * fixed sequence: initView reads the intent extras (the WorkRoom in "bean", the team id in "tid",
 * and the "flag" that controls the join button). initData fills the header and builds tagList from
 * the bean, then initRecyclerView attaches adapters to tagList and the shared member list. getData
 * posts the team id, refills that list and updates the counters. Clicks go through onViewClicked,
 * which opens DocumentListAct for the team, closes the screen, or confirms through a dialog and
 * then calls join.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.me.HomePageActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.WorkRoom;
import com.raltafen.yunhis_doctor.model.WorkRoomDetailRes;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.raltafen.yunhis_doctor.view.dialog.JoinWorkRoomDialog;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class WorkRoomDetailAct extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.recyclerView_tag)
    RecyclerView recyclerViewTag;
    @BindView(R.id.tv_dec)
    TextView tvDec;
    @BindView(R.id.iv_img)
    RoundImageView ivImg;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.tv_three)
    TextView tvThree;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_join)
    TextView tvJoin;

    /**
     * Member adapter; getData calls notifyDataSetChanged on it after refilling list, so it must
     * exist before the first response arrives.
     */
    private CommonAdapter commonAdapter;
    private CommonAdapter commonAdapterTag;
    /**
     * WorkRoom handed over by the caller; initData and the join dialog both read it, so the "bean"
     * extra has to be present.
     */
    private WorkRoom bean;
    /**
     * Team id from the "tid" extra; sent as teamId by getData and join and forwarded to
     * DocumentListAct.
     */
    private String tId;
    private Context mContext;
    /**
     * Member rows backing commonAdapter; getData only clears and refills this instance, never
     * reassigns it, so the list given to the adapter stays the one being changed.
     */
    private List<WorkRoomDetailRes.ObjectBean.ListBean> list = new ArrayList<>();
    /**
     * Reassigned by initData before the tag adapter is built, so the order of calls in onCreate
     * decides which list the adapter receives.
     */
    private List<String> tagList = new ArrayList<>();

    private JoinWorkRoomDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_room_detail);
        // Binding must happen before initView, which already touches tvJoin.
        ButterKnife.bind(this);
        mContext = this;
        // Order matters: initData needs bean from initView, initRecyclerView needs the tagList
        // built by initData, and getData needs the adapter created by initRecyclerView.
        initView();
        initData();
        initRecyclerView();
        getData();
    }

    private void initView()
    {
        bean = (WorkRoom) getIntent().getSerializableExtra("bean");
        tId = getIntent().getStringExtra("tid");
        // A "flag" of 1 hides the join button; any other value, including a missing extra that
        // defaults to 0, shows it.
        int isJoin = getIntent().getIntExtra("flag", 0);
        if (isJoin == 1)
        {
            tvJoin.setVisibility(View.GONE);
        }
        else
        {
            tvJoin.setVisibility(View.VISIBLE);
        }
    }

    private void initData()
    {
        tvTitle.setText(bean.getTeam_Name());
        Glide.with(this).load(bean.getMember().getPic_Url()).into(ivImg);
        // Four leading spaces indent the first line of the description.
        tvDec.setText("    " + bean.getTeam_Description());
        String str = bean.getTags();
        // A value like "a,b,c" gives three tags; an empty string gives one empty tag, because
        // String.split returns the whole input when no comma is found.
        String[] s1 = str.split(",");

        tagList = new ArrayList<>(Arrays.asList(s1));
    }

    private void initRecyclerView()
    {

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        //实例化管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        //设置布局管理器为水平排列
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Tags are laid out in a single horizontal row.
        recyclerViewTag.setLayoutManager(layoutManager);
        commonAdapter = new CommonAdapter<WorkRoomDetailRes.ObjectBean.ListBean>(mContext, R.layout.item_search_doctor,
                list) {

            @Override
            protected void convert(ViewHolder holder, final WorkRoomDetailRes.ObjectBean.ListBean bean, final int position) {
                // The checkbox from the shared item layout is always hidden in this list.
                holder.setVisible(R.id.ck_doctor, false);
                final WorkRoomDetailRes.ObjectBean.ListBean.MemberBean member = bean.getMember();
                ImageView postView = holder.<ImageView>getView(R.id.doctorPost);
                // An empty picture URL loads the default drawable directly; the placeholder and
                // error options cover the loading time and failed loads of a real URL.
                if (!TextUtils.isEmpty(member.getPic_Url())) {
                    Glide.with(WorkRoomDetailAct.this.mContext).load(member.getPic_Url())
                            .apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren)).into(postView);
                }
                else {
                    Glide.with(WorkRoomDetailAct.this.mContext).load(R.drawable.yishen_moren)
                            .apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren)).into(postView);
                }
                holder.setText(R.id.doctorName, member.getName());
                holder.setText(R.id.deptName, member.getDept_Info());
                holder.setText(R.id.jobTitle, member.getJob_Title());
                // The organization name is a fixed text, not taken from the member.
                holder.setText(R.id.organName, "示例诊疗中心");
                holder.setText(R.id.doctorIntro, member.getDoctor_Intro());
                // Visibility is set in both branches so a recycled row does not keep the tag of an
                // earlier row when this entry has no role description.
                if (TextUtils.isEmpty(bean.getRole_Desc()))
                {
                    holder.setVisible(R.id.tv_doctor_tag,false);
                }
                else
                {
                    holder.setVisible(R.id.tv_doctor_tag,true);
                    holder.setText(R.id.tv_doctor_tag,bean.getRole_Desc());
                }
                // Tapping a row opens HomePageActivity with flag 1 and that row's member id.
                holder.setOnClickListener(R.id.ll_doctor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(WorkRoomDetailAct.this, HomePageActivity.class);
                        it.putExtra("flag", 1);
                        it.putExtra("id", bean.getMember_Id());
                        WorkRoomDetailAct.this.startActivity(it);
                    }
                });
            }
        };

        commonAdapterTag = new CommonAdapter<String>(mContext, R.layout.item_tag,
                tagList) {

            @Override
            protected void convert(ViewHolder holder, String str, final int position) {
                holder.setText(R.id.tv_tag, str);


            }
        };
        recyclerViewTag.setAdapter(commonAdapterTag);
        recyclerView.setAdapter(commonAdapter);
    }

    private void getData() {
        // The body is the device-info map plus a "req" entry holding docId and teamId; join sends
        // the same shape to a different endpoint.
        Map<String, Object> entityMap = GlobalApp.getDeviceInfo();
        Map mapReq = new HashMap();
        mapReq.put("docId", GlobalApp.getUserId_2());
        mapReq.put("teamId", tId);

        entityMap.put("req", mapReq);
        String jsonString = new Gson().toJson(entityMap);
        OkHttpUtils.post(Api.WORK_ROMM_Detail)
                .postJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog opened here is closed in onAfter.
                        LoadingDialog.showProgressDialog(mContext, "加载中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body, a null parse result, an unsuccessful reply or a missing
                        // object leaves the screen as it was, with no message.
                        if (!TextUtils.isEmpty(s))
                        {
                            WorkRoomDetailRes res = new Gson().fromJson(s, WorkRoomDetailRes.class);
                            if (res != null)
                            {
                                if (res.isSuccess())
                                {
                                    if (res.getObject() !=null
                                            )
                                    {
                                        // Entries without a member or with role type 40 are removed from the list and counted as students
                                        List<WorkRoomDetailRes.ObjectBean.ListBean> list1 = new ArrayList<>();
                                        // A null or empty member list leaves the current rows in
                                        // place and list1 empty, so the student count set below
                                        // shows 0.
                                        if (res.getObject().getList() != null && res.getObject().getList().size()> 0)
                                        {
                                            list.clear();
                                            list.addAll(res.getObject().getList());
                                            // Example: five entries where one lacks a member and
                                            // one has role type 40 leave three rows in list, and
                                            // list1 holds two.
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getMember() == null || list.get(i).getRole_Type() == 40)
                                                {
                                                    list1.add(list.get(i));
                                                }
                                            }
                                            list.removeAll(list1);
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                        if (res.getObject().getStatistics() != null)
                                        {
                                            tvOne.setText(String.valueOf(res.getObject().getStatistics().getDocuments()));
                                            tvTwo.setText(String.valueOf(res.getObject().getStatistics().getLessons()));
                                            tvThree.setText(String.valueOf(res.getObject().getStatistics().getMedicines()));
                                            // The member count comes from the server statistics,
                                            // while the student count is the size of list1; with
                                            // the example above the text ends in "学员：2".
                                            tvNumber.setText(String.valueOf("成员：" + res.getObject().getStatistics().getMembers() + "  学员：" + list1.size()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.tv_join,R.id.ll_doc,R.id.ll_doc2,R.id.ll_doc3})
    public void onViewClicked(View view) {
        // One intent carrying tid is built for every click, but it is started only for the three
        // document entries.
        Intent it = new Intent(this,DocumentListAct.class);
        it.putExtra("tid",tId);
        switch (view.getId()) {
            case R.id.ll_doc:
                // The flag value 1, 2 or 3 tells DocumentListAct which of the three entries was
                // tapped.
                it.putExtra("flag",1);
                startActivity(it);
                break;
            case R.id.ll_doc2:
                it.putExtra("flag",2);
                startActivity(it);
                break;
            case R.id.ll_doc3:
                it.putExtra("flag",3);
                startActivity(it);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_join:
                // The dialog is kept in a field so its listener can dismiss it after calling join;
                // the join request is sent only after this confirmation.
                dialog = new JoinWorkRoomDialog(mContext,bean.getTeam_Name(),new JoinWorkRoomDialog.LeaveDialogListener(){
                    @Override
                    public void onClick(View view) {
                        join();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Posts the same docId and teamId body as getData to the join endpoint, parses the reply with
     * fastjson into HttpRes, and shows a toast with either a success text or the server's message;
     * no view on this screen is changed.
     */
    private void join() {
        Map<String, Object> entityMap = GlobalApp.getDeviceInfo();
        Map mapReq = new HashMap();
        mapReq.put("docId", GlobalApp.getUserId_2());
        mapReq.put("teamId", tId);

        entityMap.put("req", mapReq);
        String jsonString = new Gson().toJson(entityMap);
        OkHttpUtils.post(Api.Join_WORK_ROMM)
                .postJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showProgressDialog(mContext, "加入中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body or a null parse result shows no toast at all.
                        if (!TextUtils.isEmpty(s))
                        {
                            HttpRes res = JSON.parseObject(s,HttpRes.class);
                            if (res != null)
                            {
                                if (res.isSuccess())
                                {
                                    ToastUtils.showShort(mContext,"加入成功");
                                }
                                else
                                {
                                    ToastUtils.showShort(mContext,res.getMsg());
                                }
                            }
                        }
                    }
                });
    }
}
