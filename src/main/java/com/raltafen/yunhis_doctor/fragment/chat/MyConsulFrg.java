/*
 * Shows the signed-in doctor's consultation list. onCreateView binds the views, registers with
 * EventBus, builds the adapter over the shared list and then requests Api.MY_CONSUL. The response
 * callback parses MyConsulRes, refills the list in place, posts an UpdataConRedEvent count and
 * toggles the no-data view. A FinishConEvent triggers the same reload. onDestroyView unbinds the
 * views and unregisters, and the callback's null check on llNoData stops late replies from
 * touching released views.
 */
package com.raltafen.yunhis_doctor.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.PatientInfo;
import com.raltafen.yunhis_doctor.event.FinishConEvent;
import com.raltafen.yunhis_doctor.event.UpdataConRedEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.MyConsulRes;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyConsulFrg extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonAdapter commonAdapter;
    private Context mContext;
    PatientInfo patientInfo;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    /**
     * The adapter is given this exact list object, so refreshes must clear and addAll on it;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<Clinic> list=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fg_refer_cons,container,false);
        unbinder= ButterKnife.bind(this,view);
        // Must be matched by the unregister in onDestroyView; EventBus throws if the same object
        // is registered twice, and recreating the view is safe only because the earlier view's
        // teardown unregistered it.
        EventBus.getDefault().register(this);
        // Used as the context for the layout manager, the adapter and every Glide load in row
        // binding.
        mContext=getActivity();
        // The adapter must exist before getData, because the reply calls
        // commonAdapter.notifyDataSetChanged.
        initRecyclerView();
        getData();
        return view;
    }






    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter=new CommonAdapter<Clinic>(mContext,R.layout.item_refer_cons,list) {
            @Override
            protected void convert(ViewHolder holder, final Clinic bean,int i) {
                holder.setText(R.id.tv_name,bean.getUser_Name());
                if(bean.getClinic_Type()==TypeAndStatusUtil.CLINIC_TYPE_INQUIRY){
                    holder.setVisible(R.id.tv_type,true);
                    holder.setText(R.id.tv_type, StringUtil.getClinicType(bean.getIs_Further()));
                }else {
                    holder.setVisible(R.id.tv_type, false);
                }
                // Appends 岁 to the age, so an age of 45 shows as 45岁.
                holder.setText(R.id.tv_age,bean.getUser_Age()+"岁"+"");
                // Only CLINIC_STATUS_AFTER_CLINIC shows 结束会诊, and every other status shows 会诊中. A
                // cancelled clinic therefore reads 会诊中 but still gets the grey style from the next
                // check.
                if(bean.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC){
                     holder.setText(R.id.tv_status,"结束会诊");
                }else {
                    holder.setText(R.id.tv_status,"会诊中");
                }
                // The three ended statuses (after clinic, after follow-up, cancel) get the grey
                // badge and text; any other status gets the primary colour.
                if(bean.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC||bean.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP||bean.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_CANCEL) {
                    holder.setBackgroundRes(R.id.tv_status, R.drawable.status_bg_grey);
                    holder.setTextColor(R.id.tv_status,getResources().getColor(R.color.grey));
                }else {
                    holder.setBackgroundRes(R.id.tv_status, R.drawable.status_bg);
                    holder.setTextColor(R.id.tv_status,getResources().getColor(R.color.colorPrimary));
                }
                holder.setText(R.id.tv_source,"会诊来源："+bean.getFrom_Doctor_Name());
                holder.setText(R.id.tv_time,bean.getStart_Time());
                RoundImageView roundImageView = (RoundImageView)holder.getView(R.id.iv_img);
                // Gender 1 shows 男 with the male default avatar. Any other value, including 0 or
                // an unknown code, shows 女 with the female avatar. The default is used both while
                // loading and when the URL fails.
                if(bean.getUser_Gender()==1){
                    holder.setText(R.id.tv_sex,"男");
                    Glide.with(mContext).load(bean.getImgUrl()).apply(new RequestOptions().placeholder(R.mipmap.huanzhemorentouxiang).error(R.mipmap.huanzhemorentouxiang)).into(roundImageView);
                }else {
                    holder.setText(R.id.tv_sex,"女");
                    Glide.with(mContext).load(bean.getImgUrl()).apply(new RequestOptions().placeholder(R.mipmap.huanzhenvtouxiang).error(R.mipmap.huanzhenvtouxiang)).into(roundImageView);
                }
                holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ChatAct with the row's Clinic under "clinic" and flag 2;
                        // MyReferFrg opens the same screen with flag 1.
                        Intent intent=new Intent(getActivity(), ChatAct.class);
                        intent.putExtra("clinic",bean);
                        intent.putExtra("flag",2);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }


    /**
     * Builds the body as the device-info map with "req" set to a map holding user_Id, serialises
     * it to JSON with Gson and posts it to Api.MY_CONSUL.
     */
    private void getData() {
        Map<String, Object> params = GlobalApp.getDeviceInfo();
        Map<String, Object> para = new HashMap<>();
        para.put("user_Id", GlobalApp.getUserId_2());
        params.put("req", para);
        String jsonArray=new Gson().toJson(params);
        OkHttpUtils.post(Api.MY_CONSUL)
                .postJson(jsonArray)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // A reply can arrive after onDestroyView has unbound the views; returning
                        // here avoids touching nulled fields.
                        if(llNoData==null){
                            return;
                        }
                        // An empty body leaves the list, badge and no-data view as they were.
                        if(TextUtils.isEmpty(s)){
                            return;
                        }
                        // Malformed JSON makes Gson throw here, and this callback does not catch
                        // it.
                        MyConsulRes myConsulRes=new Gson().fromJson(s,MyConsulRes.class);
                        if(myConsulRes!=null&&myConsulRes.getStatus()==200){
                            if(myConsulRes.getObject()!=null&&myConsulRes.getObject().size()>0){
                                // The list is cleared and refilled when rows come back; an empty
                                // reply clears it, and a non-200 reply shows the no-data view.
                                list.clear();
                                list.addAll(myConsulRes.getObject());
                                // Counts clinics not yet ended. For statuses AFTER_CLINIC, in
                                // progress and CANCEL, i is 2, because only AFTER_CLINIC is
                                // excluded.
                                int i=0;
                                for (Clinic clinic : list) {
                                    if(clinic.getStatus()!=TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC){
                                        i++;
                                    }
                                }
                                EventBus.getDefault().post(new UpdataConRedEvent(i));
                                commonAdapter.notifyDataSetChanged();
                                llNoData.setVisibility(View.GONE);
                            }else {
                                list.clear();
                                commonAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new UpdataConRedEvent(0));
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // A non-200 status shows the no-data view but leaves any earlier rows
                            // in the list and the badge unchanged.
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }



    /**
     * Runs on the main thread, so getData and the view updates start from the UI thread whichever
     * thread posted FinishConEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(FinishConEvent event){ //结束本次会诊
        getData();
    }


    /**
     * Views are unbound before unregistering, so a FinishConEvent delivered in between could still
     * start a request; the llNoData check in the callback covers the reply.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
