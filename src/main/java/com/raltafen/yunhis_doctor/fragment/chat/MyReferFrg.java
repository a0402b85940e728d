/*
 * Shows the signed-in doctor's referral list. It follows the same bind, register, adapter and
 * request steps as the consultation list, but posts to Api.MY_REFER and labels each status through
 * TypeAndStatusUtil.getClinicStatus. On success it posts UpdataReferRedEvent with the number of
 * clinics waiting to start. A loading dialog wraps only the first request this fragment instance
 * makes. StartReferEvent triggers a silent reload, and onDestroyView unbinds and unregisters.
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
import com.raltafen.yunhis_doctor.event.StartReferEvent;
import com.raltafen.yunhis_doctor.event.UpdataReferRedEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.MyConsulRes;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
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

public class MyReferFrg extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonAdapter commonAdapter;
    private Context mContext;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    /**
     * Shared by reference with the adapter, so updates clear and addAll on it in place; replacing
     * it would leave the adapter showing the old rows.
     */
    private List<Clinic> list=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fg_refer_cons,container,false);
        unbinder= ButterKnife.bind(this,view);
        // Paired with the unregister in onDestroyView; registering an object that is already
        // registered makes EventBus throw.
        EventBus.getDefault().register(this);
        mContext=getActivity();
        initRecyclerView();
        // Runs after initRecyclerView, because the reply notifies commonAdapter.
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
                holder.setText(R.id.tv_age,bean.getUser_Age()+"岁"+"");
                holder.setText(R.id.tv_status, TypeAndStatusUtil.getClinicStatus(bean.getStatus()));
                // Ended statuses (after clinic, after follow-up, cancel) are drawn grey, and every
                // other status uses the primary colour.
                if(bean.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC||bean.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP||bean.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_CANCEL) {
                    holder.setBackgroundRes(R.id.tv_status, R.drawable.status_bg_grey);
                    holder.setTextColor(R.id.tv_status,getResources().getColor(R.color.grey));
                }else {
                    holder.setBackgroundRes(R.id.tv_status, R.drawable.status_bg);
                    holder.setTextColor(R.id.tv_status,getResources().getColor(R.color.colorPrimary));
                }
                holder.setText(R.id.tv_source,"转诊来源："+bean.getFrom_Doctor_Name());
                holder.setText(R.id.tv_time,bean.getStart_Time());
                RoundImageView roundImageView = (RoundImageView)holder.getView(R.id.iv_img);
                // Gender 1 means 男 with the male default avatar. Any other value falls through to
                // 女 and the female avatar, which also serves as placeholder and error image.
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
                        // Passes the Clinic under "clinic" with flag 1, which tells ChatAct this
                        // came from the referral list, unlike the consultation list's 2.
                        Intent intent=new Intent(getActivity(), ChatAct.class);
                        intent.putExtra("clinic",bean);
                        intent.putExtra("flag",1);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }
    /**
     * An instance field, so it survives view recreation. A later onCreateView on the same fragment
     * reloads without the dialog.
     */
    private boolean isFirst=true;
    /**
     * Sends the device-info map with "req" holding user_Id as JSON to Api.MY_REFER. The callback's
     * hooks show the dialog on the first call only and dismiss it every time.
     */
    private void getData() {
        Map<String, Object> params = GlobalApp.getDeviceInfo();
        Map<String, Object> para = new HashMap<>();
        para.put("user_Id", GlobalApp.getUserId_2());
        params.put("req", para);
        String jsonArray=new Gson().toJson(params);
        OkHttpUtils.post(Api.MY_REFER)
                .postJson(jsonArray)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Only the first request shows 加载中...; reloads from StartReferEvent
                        // refresh without a dialog.
                        if(isFirst){
                            LoadingDialog.showProgressDialog(mContext,"加载中...");
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        // Cleared after the first request finishes, whatever it returned, so even
                        // a failed first load stops later dialogs.
                        isFirst=false;
                        // Dismissed on every call, including reloads that never showed a dialog.
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Views are unbound once onDestroyView has run.
                        if(llNoData==null){
                            return;
                        }
                        // An empty body leaves the current rows, badge and no-data view untouched.
                        if(TextUtils.isEmpty(s)){
                            return;
                        }
                        // Malformed JSON makes Gson throw here, with no catch in this callback.
                        MyConsulRes myConsulRes=new Gson().fromJson(s,MyConsulRes.class);
                        if(myConsulRes!=null&&myConsulRes.getStatus()==200){
                            if(myConsulRes.getObject()!=null&&myConsulRes.getObject().size()>0){
                                list.clear();
                                list.addAll(myConsulRes.getObject());
                                // Counts only clinics at CLINIC_STATUS_READY_FOR_CLINIC. Among
                                // five clinics where two are ready, one in progress and two ended,
                                // the badge gets 2.
                                int i=0;
                                for (Clinic clinic : list) {
                                    if(clinic.getStatus()==TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC){
                                        i++;
                                    }
                                }
                                EventBus.getDefault().post(new UpdataReferRedEvent(i));
                                commonAdapter.notifyDataSetChanged();
                                llNoData.setVisibility(View.GONE);
                            }else {
                                // An empty result clears earlier rows, resets the badge and shows
                                // the no-data view.
                                list.clear();
                                commonAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new UpdataReferRedEvent(0));
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // A non-200 status shows the no-data view over whatever rows were
                            // already loaded and posts no badge update.
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread, so the reload and its view updates start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStatus(StartReferEvent event){//更新转诊列表
        getData();
    }

    @Override
    public void onDestroyView() {
        // After unbind the bound fields are null, which is why onResponse checks llNoData before
        // touching any view.
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
