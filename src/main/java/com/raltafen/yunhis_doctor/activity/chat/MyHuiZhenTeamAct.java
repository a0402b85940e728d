/*
 * Shows the consultation team for the clinic passed in the "clinic" intent extra. The header shows
 * the lead doctor's avatar, name and hospital, and a RecyclerView lists the members. onCreate
 * binds views, registers with EventBus, reads the clinic in initView, builds the adapter over the
 * shared list, and then calls getData. getData posts the clinic id and, on a status 200 reply,
 * refills list and doctorIdList and fills the header. If the signed-in user is the clinic's doctor
 * and the clinic is not finished, a right-hand action opens SelectDoctorAct. Any DoubleDoctorEvent
 * then reloads the team.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.event.DoubleDoctorEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.ConTeamRes;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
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

public class MyHuiZhenTeamAct extends BaseActivity {

    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.iv_img)
    RoundImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_refer)
    TextView tvRefer;
    /**
     * Holds this activity so the network callback and the adapter can pass a context to Glide and
     * LoadingDialog.
     */
    private Context mContext;
    private Clinic clinic;
    /**
     * Backing list of commonAdapter. getData clears and refills it in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private List<ConTeamRes.ObjectBean.MembersBean> list = new ArrayList<>();
    /**
     * User ids of the current members, rebuilt together with list. It is sent to SelectDoctorAct
     * as it stands at tap time, so it is empty if getData has not yet succeeded.
     */
    private ArrayList<String> doctorIdList = new ArrayList<>();
    private CommonAdapter commonAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_huizhen_person);
        ButterKnife.bind(this);
        // Needed for selectDoctor to receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;

        // Must run before the other two calls, because it sets clinic, and both the adapter's
        // convert and getData read that field.
        initView();
        initRecyclerView();
        getData();
    }

    private void initView() {
        // The extra is required: clinic is later dereferenced without a null check.
        clinic = (Clinic) getIntent().getSerializableExtra("clinic");
        topView.init(true, R.string.huizhen_team, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
        // Calls equals on getDoctor_Id, so a clinic with a null doctor id throws here. The action
        // appears only for the clinic's own doctor while the status is not
        // CLINIC_STATUS_AFTER_CLINIC.
        if (clinic.getDoctor_Id().equals(GlobalApp.getUserId_2()) && clinic.getStatus() != TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC) {
            topView.setRightText("成员管理");
            topView.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyHuiZhenTeamAct.this, SelectDoctorAct.class);
                    intent.putExtra("flag", 3);
                    intent.putExtra("clinicId", clinic.getClinic_Id());
                    intent.putExtra("groupId", clinic.getGroup_Id());
                    // SelectDoctorAct receives the clinic id, the group id and the ids already in
                    // the team.
                    intent.putStringArrayListExtra("doctorId", doctorIdList);
                    startActivity(intent);
                }
            });
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commonAdapter = new CommonAdapter<ConTeamRes.ObjectBean.MembersBean>(this, R.layout.item_huizhen_doctor, list) {
            @Override
            protected void convert(ViewHolder holder, ConTeamRes.ObjectBean.MembersBean membersBean, final int position) {
                RoundImageView iv = (RoundImageView) holder.getView(R.id.iv_img);
                // The placeholder image is chosen from the clinic's user gender, not the member's.
                // A value of 1 picks one image and any other value picks the other.
                if (clinic.getUser_Gender() == 1) {
                    Glide.with(mContext).load(membersBean.getPic_Url())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.huanzhemorentouxiang)
                                    .error(R.mipmap.huanzhemorentouxiang))
                            .into(iv);
                } else {
                    Glide.with(mContext).load(membersBean.getPic_Url())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.huanzhenvtouxiang)
                                    .error(R.mipmap.huanzhenvtouxiang))
                            .into(iv);
                }
                holder.setText(R.id.tv_name, membersBean.getName());
                holder.setText(R.id.tv_doctor_tag, membersBean.getJob_Title());
                // The hospital part of the department line is fixed text; only the department info
                // comes from the member.
                holder.setText(R.id.tv_dept, "成都中医大学附属医院   |   " + membersBean.getDept_Info());
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    private void getData() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<String, Object>();
        // The body is the device info map with the clinic id nested under "req".
        req.put("clinicId", clinic.getClinic_Id());
        deviceInfo.put("req", req);
        String json = new Gson().toJson(deviceInfo);
        OkHttpUtils.post(Api.Con_number)
                .postJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body, a null parse result or a non-200 status leaves the screen
                        // unchanged and shows no message.
                        if (!TextUtils.isEmpty(s)) {
                            ConTeamRes res = JSON.parseObject(s, ConTeamRes.class);
                            if (res != null && res.getStatus() == 200) {
                                if (res.getObject() != null) {
                                    // The members are replaced only when the reply has at least
                                    // one. An empty or missing member array keeps the previous
                                    // members and ids on screen.
                                    if (res.getObject().getMembers() != null && res.getObject().getMembers().size() > 0) {
                                        list.clear();
                                        list.addAll(res.getObject().getMembers());
                                        doctorIdList.clear();
                                        for (ConTeamRes.ObjectBean.MembersBean membersBean : list) {
                                            doctorIdList.add(membersBean.getUser_Id());
                                        }
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                    if (res.getObject().getDoctorInfo() != null) {
                                        ConTeamRes.ObjectBean.DoctorInfoBean doctorInfoBean = res.getObject().getDoctorInfo();
                                        // The header avatar uses the doctor's own gender, unlike
                                        // the rows, which use the clinic's user gender.
                                        if (doctorInfoBean.getGender() == 1) {
                                            Glide.with(mContext).load(doctorInfoBean.getPic_Url())
                                                    .apply(new RequestOptions()
                                                            .placeholder(R.mipmap.huanzhemorentouxiang)
                                                            .error(R.mipmap.huanzhemorentouxiang))
                                                    .into(ivImg);
                                        } else {
                                            Glide.with(mContext).load(doctorInfoBean.getPic_Url())
                                                    .apply(new RequestOptions()
                                                            .placeholder(R.mipmap.huanzhenvtouxiang)
                                                            .error(R.mipmap.huanzhenvtouxiang))
                                                    .into(ivImg);
                                        }
                                        tvName.setText(doctorInfoBean.getName());
                                        // The hospital comes from the reply, and the department
                                        // comes from the clinic in the intent.
                                        tvDept.setText(doctorInfoBean.getHosp_Info() + "   |   " + clinic.getDept_Name());
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Shown before the request is sent. onAfter, which receives the exception
                        // argument too, dismisses it whether the call succeeds or fails.
                        LoadingDialog.showProgressDialog(mContext, "加载中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }

    /**
     * Any DoubleDoctorEvent refetches the whole team. MAIN thread mode means getData and its UI
     * updates start on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectDoctor(DoubleDoctorEvent e) {
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus keeps a reference to the destroyed activity and keeps calling
        // selectDoctor.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_refer)
    public void onViewClicked() {

    }
}
