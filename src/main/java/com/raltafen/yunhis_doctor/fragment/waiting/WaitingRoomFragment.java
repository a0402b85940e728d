/*
 * Lists a doctor's clinic sessions in one of three states, fetched from the server into a
 * RecyclerView, with a placeholder view shown when none come back. onCreateView binds the views,
 * reads the state from the fragment arguments, builds the adapter over the shared list and then
 * sends the request. The response handler replaces the list contents in place and refreshes the
 * adapter. Each row shows patient details, a shortened last message, an unread dot and an avatar,
 * and tapping it opens the chat screen for that session.
 */
package com.raltafen.yunhis_doctor.fragment.waiting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 等待就诊的
 */

public class WaitingRoomFragment extends Fragment {
    /**
     * Values for waitingRoomType: each picks the status segment of the request path, and only
     * FINISHED shows a loading dialog during the request.
     */
    public static final int UNFINISHED = 0;//未就诊
    public static final int IN_PROGRESS = 1;//就诊中
    public static final int FINISHED = 2;//已结束
    /**
     * Argument key under which a caller passes one of the three type constants; with no arguments
     * or no key the type stays UNFINISHED.
     */
    public static String WAITING_ROOM_TYPE = "WAITING_ROOM_TYPE";


    /**
     * Hidden in favour of llNoData when the request returns no sessions, and shown again when some
     * arrive.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;


    /**
     * Kept so that onDestroyView can undo the ButterKnife binding.
     */
    Unbinder unbinder;
    private CommonAdapter commonAdapter;
    /**
     * The adapter holds this list by reference, so the response handler changes the rows by
     * editing it in place and notifying the adapter.
     */
    private ArrayList<Clinic> list = new ArrayList<Clinic>();

    private Context mContext;

    private int waitingRoomType=UNFINISHED;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_room, container, false);
        // Binding must come before initRecyclerView, which uses recyclerView, and mContext must be
        // set before the layout manager and adapter are built with it.
        unbinder = ButterKnife.bind(this, view);
        mContext = getActivity();
        initView();
        initRecyclerView();
        // Runs after initView so the type read from the arguments already decides the request
        // path; 10 fills the type segment of that path.
        getWaitingRoomPatientList(10);
        return view;
    }

    private void initView() {
        if (getArguments() != null) {
            waitingRoomType = getArguments().getInt(WAITING_ROOM_TYPE, UNFINISHED);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Binds one Clinic to a list_waiting_room row. Rows are reused, so every branch below sets
        // both the shown and the hidden state, and no value is left over from a clinic bound
        // earlier.
        commonAdapter = new CommonAdapter<Clinic>(mContext, R.layout.list_waiting_room, list) {
            @Override
            protected void convert(ViewHolder holder, final Clinic clinic, int position) {
                holder.setText(R.id.patient_name, clinic.getUser_Name());
                holder.setText(R.id.patient_time, clinic.getClinic_Date());
                holder.setText(R.id.patient_status, TypeAndStatusUtil.getClinicStatus(clinic.getStatus()));
                // Ended, followed-up and cancelled sessions get a grey badge, and every other
                // status gets the primary colour.
                if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC || clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP || clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_CANCEL) {
                    holder.setBackgroundRes(R.id.patient_status, R.drawable.status_bg_grey);
                    holder.setTextColor(R.id.patient_status, getResources().getColor(R.color.grey));
                } else {
                    holder.setBackgroundRes(R.id.patient_status, R.drawable.status_bg);
                    holder.setTextColor(R.id.patient_status, getResources().getColor(R.color.colorPrimary));
                }
                if (!TextUtils.isEmpty(clinic.getTagName())) {
                    holder.setVisible(R.id.tv_tag_name, true);
                    holder.setText(R.id.tv_tag_name,clinic.getTagName());
                } else {
                    holder.setVisible(R.id.tv_tag_name, false);
                }
                // An age of 0 counts as unknown and hides the field; otherwise the age is shown
                // with its suffix, for example 35 followed by the suffix.
                if (clinic.getUser_Age() != 0) {
                    holder.setVisible(R.id.tv_age, true);
                    holder.setText(R.id.tv_age, String.valueOf(clinic.getUser_Age() + "岁"));
                } else {
                    holder.setVisible(R.id.tv_age, false);
                }
                // The sex field is hidden whenever TypeAndStatusUtil returns empty text for the
                // gender value.
                if (!TextUtils.isEmpty(TypeAndStatusUtil.getGenderText(clinic.getUser_Gender()))) {
                    holder.setVisible(R.id.tv_sex, true);
                    holder.setText(R.id.tv_sex, TypeAndStatusUtil.getGenderText(clinic.getUser_Gender()));
                } else {
                    holder.setVisible(R.id.tv_sex, false);
                }
                // Content that contains one of the bracketed markers is shown as just that marker.
                // The markers are tested in this order, so content holding both the image marker
                // and the voice marker shows the image one, and plain text is shown whole.
                if (TextUtils.isEmpty(clinic.getLastContent())==false){
                    String  lastMsg=clinic.getLastContent();
                    if (clinic.getLastContent().contains("[图片]")){
                        lastMsg="[图片]";
                    }else if (clinic.getLastContent().contains("[语音]")){
                        lastMsg="[语音]";
                    }else if (clinic.getLastContent().contains("[问诊表]")){
                        lastMsg="[问诊表]";
                    }else if (clinic.getLastContent().contains("[处方]")){
                        lastMsg="[处方]";
                    }else if (clinic.getLastContent().contains("[患教文章]")){
                        lastMsg="[患教文章]";
                    }else if (clinic.getLastContent().contains("[门诊加号]")){
                        lastMsg="[门诊加号]";
                    }else if (clinic.getLastContent().contains("[严选推荐]")){
                        lastMsg="[严选推荐]";
                    }else if (clinic.getLastContent().contains("[申请]")){
                        lastMsg="[申请]";
                    }
                    if (TextUtils.isEmpty(lastMsg)==false){
                        holder.setText(R.id.patient_last_content, lastMsg);
                    }
                } else {
                    // Cleared explicitly so that a reused row does not keep the previous clinic's
                    // message.
                    holder.setText(R.id.patient_last_content, "");
                }
                // The dot follows whether IMUtil holds offline messages for this session's
                // Register_Id.
                if (IMUtil.hasOfflineMessage(clinic.getRegister_Id())){
                    holder.setVisible(R.id.red_dot, true);
                }else {
                    holder.setVisible(R.id.red_dot, false);
                }

                RoundImageView iv_patient_post=holder.getView(R.id.patient_post);
                // Gender 1 gets one default avatar and every other value gets the other, each used
                // as both placeholder and error image while Glide loads the URL.
                if (clinic.getUser_Gender()==1){
                    Glide.with(mContext).load(clinic.getImgUrl()).apply(new RequestOptions()
                            .placeholder(R.mipmap.huanzhemorentouxiang)
                            .error(R.mipmap.huanzhemorentouxiang)
                    ).into(iv_patient_post);
                }else {
                    Glide.with(mContext).load(clinic.getImgUrl()).apply(new RequestOptions()
                            .placeholder(R.mipmap.huanzhenvtouxiang)
                            .error(R.mipmap.huanzhenvtouxiang)
                    ).into(iv_patient_post);
                }
                holder.setOnClickListener(R.id.ll_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//第一次进入时，将IM缓存设空
                        // Runs before ChatAct starts, with the same Register_Id that the red dot
                        // check uses.
                        IMUtil.getOfflineMessage(clinic.getRegister_Id());
                        Intent intent = new Intent(getActivity(), ChatAct.class);
                        // The whole Clinic is passed as an extra; the putExtra overloads accept
                        // only Serializable or Parcelable objects, so Clinic is one of these.
                        intent.putExtra("clinic", clinic);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    //获取等待问诊患者列表
    public void getWaitingRoomPatientList(int clinicType) {
        // The device info map becomes the JSON body of the POST.
        Map deviceInfo = GlobalApp.getDeviceInfo();
        //等待就诊中
        String getWaitingPatientListURL = GlobalApp.server + "/api/clinic/list/doc/" + GlobalApp.getUserId_2() + "/type/" + clinicType + "/status/waitingStart.json";
        // Each of the three known types replaces the default with a relative path ending in
        // waitingStart, clinic or end. With clinicType 10 and UNFINISHED, the path ends in
        // /type/10/status/waitingStart.json.
        switch (waitingRoomType){
            //等待就诊
            case UNFINISHED:
                getWaitingPatientListURL = "/api/clinic/list/doc/" + GlobalApp.getUserId_2() + "/type/" + clinicType + "/status/waitingStart.json";
                break;
            //医生就诊中
            case IN_PROGRESS:
                getWaitingPatientListURL = "/api/clinic/list/doc/" + GlobalApp.getUserId_2() + "/type/" + clinicType + "/status/clinic.json";
                break;
            //已结束
            case FINISHED:
                getWaitingPatientListURL = "/api/clinic/list/doc/" + GlobalApp.getUserId_2() + "/type/" + clinicType + "/status/end.json";
                break;
        }

        // Api.BASE_URL is put in front of the chosen path.
        OkHttpUtils
                .post(Api.BASE_URL + getWaitingPatientListURL)
                .postJson(new Gson().toJson(deviceInfo))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String string, Request request, @Nullable Response response) {
                        // The unbinder sets these bound fields to null in onDestroyView, so a
                        // response that arrives after that is dropped here and never touches a
                        // destroyed view.
                        if (recyclerView == null || llNoData == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                int status = jsonObject.getInt("status");
                                // An empty body or a status other than 200 leaves the list and the
                                // view visibility as they were.
                                if (status == 200) {
                                    JSONObject object = jsonObject.getJSONObject("object");
                                    if (object.has("clinicInfos")) {
                                        JSONArray clinicInfoList = object.getJSONArray("clinicInfos");
                                        GsonBuilder builder = new GsonBuilder();
                                        // Date fields in each entry are parsed with this pattern,
                                        // and the list is deserialized from the array's JSON text.
                                        Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                        List<Clinic> getList = gson.fromJson(clinicInfoList.toString(), new TypeToken<List<Clinic>>() {}.getType());
                                        // Clearing first makes a repeat request replace the rows
                                        // rather than append to them; on an empty result the list
                                        // stays empty and the placeholder is shown.
                                        list.clear();
                                        if (getList.size() > 0) {
                                            list.addAll(getList);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            llNoData.setVisibility(View.GONE);
                                            commonAdapter.notifyDataSetChanged();
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            llNoData.setVisibility(View.VISIBLE);
                                        }
                                    }else {
                                        // A reply with status 200 but no clinicInfos shows the
                                        // placeholder and leaves the previous list contents
                                        // untouched.
                                        recyclerView.setVisibility(View.GONE);
                                        llNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and the views keep their previous
                                // state.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Only the FINISHED type shows a progress dialog while the request runs.
                        if (waitingRoomType==FINISHED){
                            LoadingDialog.showProgressDialog(mContext, R.string.loading);
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String simpleResponse, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, simpleResponse, call, response, e);
                        // Dismissal does not check the type, unlike the show in onBefore.
                        LoadingDialog.dismissDialog();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views and nulls their fields, which the response handler
        // checks before it does anything.
        unbinder.unbind();
    }
}
