/*
 * Drives a doctor's home screen: a header with a banner carousel, shortcut icons and badge dots
 * sits above a list of the doctor's clinic conversations. onCreateView binds the views, builds the
 * list and its header, then sends three POST requests for banners, badge counts and the clinic
 * list. The callbacks fill the shared fields chatList and banners and toggle the header's red
 * dots. EventBus events from elsewhere update one row's last message or trigger a full reload.
 * Screens opened from here use request code 0, so returning from any of them refreshes the badges
 * in onActivityResult.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.activity.index.ArticleActivity;
import com.raltafen.yunhis_doctor.activity.index.AssistantActivity;
import com.raltafen.yunhis_doctor.activity.index.BannerDetailActivity;
import com.raltafen.yunhis_doctor.activity.index.CheckInActivity;
import com.raltafen.yunhis_doctor.activity.index.ClinicSettingActivity;
import com.raltafen.yunhis_doctor.activity.index.InstationMessageActivity;
import com.raltafen.yunhis_doctor.activity.index.NewAnnouncementActivity;
import com.raltafen.yunhis_doctor.activity.index.QRCodeActivity;
import com.raltafen.yunhis_doctor.activity.index.StatisticActivity;
import com.raltafen.yunhis_doctor.activity.index.WaitingRoomActivity;
import com.raltafen.yunhis_doctor.activity.me.MeInfoActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Banner;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.event.LastMsgEvent;
import com.raltafen.yunhis_doctor.event.NoReadMsgEvent;
import com.raltafen.yunhis_doctor.event.StartReferEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.ClinicListRes;
import com.raltafen.yunhis_doctor.util.DensityUtil;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.SpUtils;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.raltafen.yunhis_doctor.view.adapter.wrapper.HeaderAndFooterWrapper;
import com.raltafen.yunhis_doctor.view.dialog.OpenNoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.syvovex.bgabanner.BGABanner;
import com.syvovex.popwindow.PopWindow;
import com.syvovex.popwindow.PopWindowItem;
import com.syvovex.viewpagerwithindicator.InfiniteAdapter;
import com.syvovex.viewpagerwithindicator.ViewPagerWithIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment that also acts as the click listener for the eight header shortcut icons wired in
 * initRecyclerView; the ButterKnife-bound toolbar views are handled separately in onViewClicked.
 */
public class IndexFrag extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * These keys are the values setRedDot switches on to choose which badge view to show or hide.
     */
    public static final String CHECK_IN = "CHECK_IN";
    public static final String WAITING_ROOM = "WAITING_ROOM";
    public static final String EXCRACTING = "EXCRACTING";
    public static final String INSTATION_MESSAGE = "INSTATION_MESSAGE";
    public static final String ADD_PATIENT = "ADD_PATIENT";
    /**
     * Built once in initPopWindow and shown by onViewClicked; each of its item listeners dismisses
     * it after starting its activity.
     */
    public PopWindow popWindow;
    /**
     * Wraps the clinic CommonAdapter and puts the inflated header layout at adapter position 0, so
     * data row i sits at adapter position i+1.
     */
    private HeaderAndFooterWrapper commonAdapter;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_tag)
    TextView tvDoctorTag;
    @BindView(R.id.iv_doctor_jia)
    ImageView ivDoctorJia;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.left_drawer_btn)
    Button leftDrawerBtn;
    @BindView(R.id.postImage)
    RoundImageView postImage;
    Unbinder unbinder;
    /**
     * These header views live in the RecyclerView header layout, not in the fragment layout, so
     * ButterKnife does not bind them; initRecyclerView looks each one up by hand.
     */
    LinearLayout iconCheckInRedDot;
    LinearLayout iconCheckIn;
    LinearLayout iconWaitingRoomRedDot;
    LinearLayout iconWaitingRoom;
    RelativeLayout extractionRedDot;
    LinearLayout iconExtracting;
    LinearLayout iconArticle;
    LinearLayout iconStatistic;
    LinearLayout iconInstationMessageRedDot;
    LinearLayout iconInstationMessage;
    LinearLayout iconQrcode;
    ViewPagerWithIndicator mViewPager;
    BGABanner bgaBanner1;
    LinearLayout iconAssistant;
    /**
     * Stays true only until the first patient-list request finishes, so the loading dialog appears
     * on the first load and not on later reloads.
     */
    private boolean isFrist = true;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * The same list instance is handed to the CommonAdapter, so responses and lastMsg change it in
     * place with clear/addAll/set and then notify the adapter instead of replacing it.
     */
    ArrayList<Clinic> chatList = new ArrayList<>();
    /**
     * Replaced as a whole by each successful getNews response; the carousel adapter gets the new
     * list.
     */
    ArrayList<Banner> banners = new ArrayList<>();
    /**
     * Set to the most recent instance in onCreateView and never cleared, so getInstance returns
     * null until the first view is created.
     */
    public static IndexFrag instance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding has to come before initView, which writes to the bound name and tag views.
        // initRecyclerView has to come before the three requests, because their callbacks use
        // mViewPager, the red-dot views and commonAdapter, which only it assigns.
        View view = inflater.inflate(R.layout.fg_index, container, false);
        unbinder = ButterKnife.bind(this, view);
        mContext = getActivity();
        instance =this;
        // Registration happens here in onCreateView, and unregistration happens in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
        initRecyclerView();
        getNews();
        getCheckInAndMessage();
        // The argument is placed in the request URL's type segment, not used as a page number.
        getPatientList(10);
        initPopWindow();
        return view;
    }

    public static IndexFrag getInstance() {
        return instance;
    }

    /**
     * Each of the three items starts its activity with mContext and then dismisses popWindow; the
     * listeners can refer to popWindow before it is assigned because they only run on a click,
     * after this method returns.
     */
    private void initPopWindow() {
        List<PopWindowItem> list = new ArrayList<>();
        list.add(new PopWindowItem("我的资料", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MeInfoActivity.class);
                startActivity(intent);
                popWindow.dismiss();
            }
        }));
        list.add(new PopWindowItem("问诊设置", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClinicSettingActivity.class);
                startActivity(intent);
                popWindow.dismiss();
            }
        }));
        list.add(new PopWindowItem("发布公告", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewAnnouncementActivity.class);
                startActivity(intent);
                popWindow.dismiss();
            }
        }));
        popWindow = new PopWindow(getActivity(), null, list);
    }

    /**
     * When the user's name is empty, both the name and the job-title views keep their layout text;
     * the title is only written together with a non-empty name.
     */
    private void initView() {
        String name = GlobalApp.getUser_2().getName();
        if (!TextUtils.isEmpty(name)) {
            tvDoctorName.setText(name);
            tvDoctorTag.setText(GlobalApp.getUser_2().getJob_Title());
        }
        setPost();

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The header is inflated with the RecyclerView as parent but not attached, so it gets
        // RecyclerView layout params, and the wrapper adds it later.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_index_header, recyclerView, false);
        mViewPager = (ViewPagerWithIndicator) view1.findViewById(R.id.mViewPager);
        bgaBanner1 = view1.findViewById(R.id.bgaBanner_1);
        iconCheckInRedDot = view1.findViewById(R.id.icon_check_in_red_dot);
        iconCheckIn = view1.findViewById(R.id.icon_check_in);
        iconWaitingRoomRedDot = view1.findViewById(R.id.icon_waiting_room_red_dot);
        iconWaitingRoom = view1.findViewById(R.id.icon_waiting_room);
        extractionRedDot = view1.findViewById(R.id.extraction_red_dot);
        iconExtracting = view1.findViewById(R.id.icon_extracting);
        iconArticle = view1.findViewById(R.id.icon_article);
        iconStatistic = view1.findViewById(R.id.icon_statistic);
        iconInstationMessageRedDot = view1.findViewById(R.id.icon_instation_message_red_dot);
        iconInstationMessage = view1.findViewById(R.id.icon_instation_message);
        iconQrcode = view1.findViewById(R.id.icon_qrcode);
        iconAssistant = view1.findViewById(R.id.icon_assistant);
        iconCheckIn.setOnClickListener(this);
        iconWaitingRoom.setOnClickListener(this);
        iconExtracting.setOnClickListener(this);
        iconArticle.setOnClickListener(this);
        iconStatistic.setOnClickListener(this);
        iconInstationMessage.setOnClickListener(this);
        iconQrcode.setOnClickListener(this);
        iconAssistant.setOnClickListener(this);
        // convert fills one recycled row from a Clinic. Every optional view is set visible or
        // hidden in both branches, so a row reused for another clinic keeps no stale tag, age, sex
        // or red dot.
        commonAdapter = new HeaderAndFooterWrapper(new CommonAdapter<Clinic>(mContext, R.layout.list_waiting_room, chatList) {
            @Override
            protected void convert(final ViewHolder holder, final Clinic item, int position) {
                holder.setText(R.id.patient_name, item.getUser_Name());
                holder.setText(R.id.patient_time, item.getClinic_Date());
                holder.setText(R.id.patient_status, TypeAndStatusUtil.getClinicStatus(item.getStatus()));
                // After-clinic, after-follow-up and cancelled clinics get the grey badge and text;
                // every other status gets the primary-colour badge.
                if (item.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC || item.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP || item.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_CANCEL) {
                    holder.setBackgroundRes(R.id.patient_status, R.drawable.status_bg_grey);
                    holder.setTextColor(R.id.patient_status, getResources().getColor(R.color.grey));
                } else {
                    holder.setBackgroundRes(R.id.patient_status, R.drawable.status_bg);
                    holder.setTextColor(R.id.patient_status, getResources().getColor(R.color.colorPrimary));
                }
                if (!TextUtils.isEmpty(item.getTagName())) {
                    holder.setVisible(R.id.tv_tag_name,true);
                    holder.setText(R.id.tv_tag_name, item.getTagName());
                }else {
                    holder.setVisible(R.id.tv_tag_name,false);
                }
                // An age of 0 is treated as unknown and hides the age view; for example, 35 shows
                // as "35岁".
                if (item.getUser_Age() != 0) {
                    holder.setVisible(R.id.tv_age,true);
                    holder.setText(R.id.tv_age, item.getUser_Age() + "岁");
                }else {
                    holder.setVisible(R.id.tv_age,false);
                }
                // The sex view is hidden whenever the util returns empty text for the stored
                // gender value.
                if (!TextUtils.isEmpty(TypeAndStatusUtil.getGenderText(item.getUser_Gender()))) {
                    holder.setVisible(R.id.tv_sex,true);
                    holder.setText(R.id.tv_sex, TypeAndStatusUtil.getGenderText(item.getUser_Gender()));
                }else {
                    holder.setVisible(R.id.tv_sex,false);
                }
                // A last message containing one of these bracketed markers is cut down to just
                // that marker. The checks run in order and the first match wins: content holding
                // both "[语音]" and "[图片]" shows "[图片]", because the image marker is tested first.
                String last_content = "";
                if (!TextUtils.isEmpty(item.getLastContent())) {
                    last_content = item.getLastContent();
                    if (item.getLastContent().contains("[图片]")) {
                        last_content = "[图片]";
                    } else if (item.getLastContent().contains("[语音]")) {
                        last_content = "[语音]";
                    } else if (item.getLastContent().contains("[问诊表]")) {
                        last_content = "[问诊表]";
                    } else if (item.getLastContent().contains("[处方]")) {
                        last_content = "[处方]";
                    } else if (item.getLastContent().contains("[患教文章]")) {
                        last_content = "[患教文章]";
                    } else if (item.getLastContent().contains("[门诊加号]")) {
                        last_content = "[门诊加号]";
                    } else if (item.getLastContent().contains("[严选推荐]")) {
                        last_content = "[严选推荐]";
                    } else if (item.getLastContent().contains("[申请]")) {
                        last_content = "[申请]";
                    }
                    // A non-empty last content is shown; an empty or null one clears the text view.
                    if (!TextUtils.isEmpty(last_content)) {
                        holder.setText(R.id.patient_last_content, last_content);
                    }
                } else {
                    holder.setText(R.id.patient_last_content, last_content);
                }
                // The dot mirrors whether IMUtil holds offline messages for this clinic's register
                // id at bind time.
                if (IMUtil.hasOfflineMessage(item.getRegister_Id())) {
                    holder.setVisible(R.id.red_dot, true);
                } else {
                    holder.setVisible(R.id.red_dot, false);
                }
                RoundImageView roundImageView = holder.getView(R.id.patient_post);
                // Gender 1 gets one default avatar and every other value the other one, used both
                // while loading and on error.
                if (item.getUser_Gender() == 1) {
                    Glide.with(mContext)
                            .load(item.getImgUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.huanzhemorentouxiang)
                                    .error(R.mipmap.huanzhemorentouxiang))
                            .into(roundImageView);
                } else {
                    Glide.with(mContext)
                            .load(item.getImgUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.huanzhenvtouxiang)
                                    .error(R.mipmap.huanzhenvtouxiang))
                            .into(roundImageView);
                }

                holder.setOnClickListener(R.id.ll_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags default to true. The dialog appears only when noticeFlag is
                        // still true and Notice is false; in that case the chat is not opened on
                        // this tap. showNoticeDialog writes noticeFlag as false, so while it stays
                        // false the next tap goes straight to the chat.
                        if ((Boolean) SpUtils.get(mContext, "noticeFlag", true) && !(Boolean) SpUtils.get(mContext, "Notice", true)) {
                            showNoticeDialog();
                        } else {
                            IMUtil.getOfflineMessage(item.getRegister_Id());
                            // A visible dot means this chat was counted. The badge then shows
                            // IMUtil's count of the chats still unread, as on a message's arrival.
                            if (holder.getView(R.id.red_dot).getVisibility() == View.VISIBLE) {
                                EventBus.getDefault().post(new NoReadMsgEvent(IMUtil.getNoReadCount()));
                            }
                            // The dot has to be read before it is hidden here; hiding it first
                            // would skip the badge update above.
                            holder.setVisible(R.id.red_dot, false);
                            // The whole Clinic goes to ChatAct under the "clinic" extra.
                            Intent intent = new Intent(getActivity(), ChatAct.class);
                            intent.putExtra("clinic", item);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        // The header is added before the adapter is attached, so the first layout already contains
        // it at position 0.
        commonAdapter.addHeaderView(view1);
        recyclerView.setAdapter(commonAdapter);
    }

    private OpenNoticeDialog dialog;

    /**
     * Shows a dialog whose button opens the system app-details screen for this app's package, then
     * dismisses it.
     */
    private void showNoticeDialog() {
        dialog = new OpenNoticeDialog(mContext, new OpenNoticeDialog.LeaveDialogListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", GlobalApp.context.getPackageName(), null));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The flag is written as soon as the dialog is shown, not when its button is pressed, so
        // closing the dialog any other way still uses up the prompt.
        SpUtils.put(mContext,"noticeFlag",false);
    }

    /**
     * Posts the device-info map as JSON. On status 200 it parses object.advTop into Banner objects
     * (dates in "yyyy-MM-dd HH:mm:ss"), builds a new carousel adapter and starts autoplay. Any
     * other status leaves the carousel unchanged, and JSON errors are only printed.
     */
    private void getNews(){
        Map map = GlobalApp.getDeviceInfo();
        OkHttpUtils.post(Api.BASE_URL + "/api/app/doc/index/1.json")
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                JSONObject object = jsonObject.getJSONObject("object");
                                JSONArray advList = object.getJSONArray("advTop");
                                banners = (ArrayList<Banner>) new GsonBuilder()
                                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                        .create()
                                        .fromJson(advList.toString(), new TypeToken<List<Banner>>() {
                                }.getType());
                                viewPagerAdapter = new ViewPagerAdapter(banners);
                                mViewPager.setAdapter(viewPagerAdapter);
                                mViewPager.setAutoPlay(5);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches three badge counts for the current user and maps each to one header dot:
     * followNumber to check-in, noticeNumber to in-station messages and treatNumber to waiting
     * room. A count above 0 shows the dot; 0 or less hides it with INVISIBLE, which keeps its
     * layout space. For example, followNumber 3 shows the check-in dot and treatNumber 0 hides the
     * waiting-room dot.
     */
    public void getCheckInAndMessage() {
        Map map = GlobalApp.getDeviceInfo();
        OkHttpUtils.post(Api.BASE_URL + "/api/setting/badge/doc/" + GlobalApp.getUserId_2() + "/get.json")
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = jsonObject.getInt("status");
                                if (status == 200) {
                                    JSONObject object = jsonObject.getJSONObject("object");
                                    int followNumber = object.getInt("followNumber");
                                    if (followNumber > 0) {
                                        setRedDot(CHECK_IN, View.VISIBLE);
                                    } else {
                                        setRedDot(CHECK_IN, View.INVISIBLE);
                                    }

                                    int noticeNumber = object.getInt("noticeNumber");
                                    if (noticeNumber > 0) {
                                        setRedDot(INSTATION_MESSAGE, View.VISIBLE);
                                    } else {
                                        setRedDot(INSTATION_MESSAGE, View.INVISIBLE);
                                    }

                                    int treatNumber = object.getInt("treatNumber");
                                    if (treatNumber > 0) {
                                        setRedDot(WAITING_ROOM, View.VISIBLE);
                                    } else {
                                        setRedDot(WAITING_ROOM, View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * A key with no matching case, ADD_PATIENT for instance, changes nothing.
     */
    public void setRedDot(String key, int isVisible) {
        switch (key) {
            case CHECK_IN:
                iconCheckInRedDot.setVisibility(isVisible);
                break;
            case EXCRACTING:
                extractionRedDot.setVisibility(isVisible);
                break;
            case WAITING_ROOM:
                iconWaitingRoomRedDot.setVisibility(isVisible);
                break;
            case INSTATION_MESSAGE:
                iconInstationMessageRedDot.setVisibility(isVisible);
                break;
        }
    }

    /**
     * Count of listed clinics that have offline messages, sent to subscribers as a NoReadMsgEvent
     * after each successful list load.
     */
    private int noRead = 0;

    public void getPatientList(int cur_page) {
        // isFrist is cleared in onAfter, so the first request's onBefore still sees it set.
        // noRead is reset before the request and recounted from the new list in the response.
        noRead = 0;
        Map map = GlobalApp.getDeviceInfo();
        // This request uses GlobalApp.server as its base, while the other requests here use
        // Api.BASE_URL.
        OkHttpUtils.post(GlobalApp.server + "/api/clinic/list/doc/" + GlobalApp.getUserId_2() + "/type/" + cur_page + "/status/valid.json")
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // ButterKnife's unbind in onDestroyView sets bound fields to null, so this
                        // check drops a response that arrives after the view is gone.
                        if (!TextUtils.isEmpty(s) && recyclerView != null) {
                            ClinicListRes clinicListRes = JSON.parseObject(s, ClinicListRes.class);
                            // Only a successful response with at least one clinic replaces the
                            // list. Otherwise the list is hidden and the empty view shown, while
                            // chatList keeps its previous rows.
                            if (clinicListRes.isSuccess()
                                    && clinicListRes.getObject() != null
                                    && clinicListRes.getObject().getClinicInfos() != null
                                    && clinicListRes.getObject().getClinicInfos().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                                chatList.clear();
                                chatList.addAll(clinicListRes.getObject().getClinicInfos());
                                commonAdapter.notifyDataSetChanged();
                                noRead = 0;
                                // One pass counts chats with offline messages and shows the
                                // waiting-room dot if any clinic is ready for clinic. This path
                                // never hides that dot; only getCheckInAndMessage does. For
                                // example, 5 clinics with 2 holding offline messages post
                                // NoReadMsgEvent(2).
                                for (Clinic clinic : chatList) {
                                    if (IMUtil.hasOfflineMessage(clinic.getRegister_Id())) {
                                        noRead++;
                                    }
                                    if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC) {
                                        setRedDot(WAITING_ROOM, View.VISIBLE);
                                    }
                                }
                                EventBus.getDefault().post(new NoReadMsgEvent(noRead));
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }


                        }
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // onBefore runs before the request is sent, so the dialog appears only on
                        // the first load.
                        if (isFrist) {
                            LoadingDialog.showProgressDialog(mContext, R.string.loading);
                        }

                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        // onAfter runs whether or not the request succeeded, so the dialog is
                        // always dismissed and later loads never show it.
                        LoadingDialog.dismissDialog();
                        isFrist = false;
                    }
                });
    }

    /**
     * Each shortcut that opens a screen uses request code 0, so onActivityResult refreshes the
     * badges on return. The extracting icon only shows a toast, and the message icon goes through
     * clearMessageRedDot instead of opening its screen directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_check_in:
                Intent intent1 = new Intent(getActivity(), CheckInActivity.class);
                startActivityForResult(intent1, 0);
                break;
            case R.id.icon_waiting_room:
                Intent intent2 = new Intent(getActivity(), WaitingRoomActivity.class);
                startActivityForResult(intent2, 0);
                break;
            case R.id.icon_extracting:
                Toast.makeText(getActivity(), StringUtil.UNAVALIBLE, Toast.LENGTH_SHORT).show();
                break;
            case R.id.icon_article:
                Intent intent3 = new Intent(getActivity(), ArticleActivity.class);
                startActivityForResult(intent3, 0);
                break;
            case R.id.icon_statistic:
                Intent intent4 = new Intent(getActivity(), StatisticActivity.class);
                startActivityForResult(intent4, 0);
                break;
            case R.id.icon_instation_message:
                clearMessageRedDot();
                break;
            case R.id.icon_qrcode:
                Intent intent6 = new Intent(getActivity(), QRCodeActivity.class);
                startActivityForResult(intent6, 0);
                break;
            case R.id.icon_assistant:
                Intent intent7 = new Intent(getActivity(), AssistantActivity.class);
                startActivityForResult(intent7, 0);
                break;
        }
    }

    /**
     * Asks the server to clear the message badge and opens the in-station message screen only
     * after a status-200 reply; a failed or empty reply opens nothing. The screen then returns
     * through onActivityResult, which reloads the badge counts.
     */
    public void clearMessageRedDot() {
        Map map = GlobalApp.getDeviceInfo();
        OkHttpUtils.post(Api.BASE_URL + "/api/setting/badge/clean/" + GlobalApp.getUserId_2() + "/1.json")
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = jsonObject.getInt("status");
                                if (status == 200) {
                                    Intent intent = new Intent(getActivity(), InstationMessageActivity.class);
                                    startActivityForResult(intent, 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Badges are refetched for every returning screen, whatever its result code. A RESULT_OK reply
     * carrying a non-empty "result" string extra is also shown as a long toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCheckInAndMessage();
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                if (!TextUtils.isEmpty(result)) {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Unbinding and unregistering pair with the bind and register in onCreateView, so a recreated
     * view binds and registers again without duplicates. The static instance field is not cleared
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carousel adapter over the banner list. getView inflates a fresh view on every call instead
     * of reusing convertView, loads the banner image fitted to the view, and opens
     * BannerDetailActivity with the banner under "BANNER_ITEM" when tapped.
     */
    class ViewPagerAdapter extends InfiniteAdapter {
        public ViewPagerAdapter(ArrayList<Banner> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_index_banner, null);
            final Banner banner = (Banner) getItem(position);
            ImageView imageView = convertView.findViewById(R.id.imageView);
            Glide.with(mContext)
                    .load(banner.getImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.banner_placeholder)
                            .error(R.drawable.banner_placeholder)
                            .dontAnimate()
                            .fitCenter())
                    .into(imageView);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                    intent.putExtra("BANNER_ITEM", banner);
                    startActivityForResult(intent, 0);
                }
            });
            return convertView;
        }
    }

    /**
     * Runs on the main thread. It finds the first chat whose register id equals the event id,
     * stores the new last message and redraws only that row; if no chat matches, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lastMsg(LastMsgEvent msg) {
        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getRegister_Id().equals(msg.id)) {
                chatList.get(i).setLastContent(msg.msg);
                // the adapter position is shifted by one for the header view
                commonAdapter.notifyItemChanged(i+1);
                break;
            }
        }
    }

    /**
     * Runs on the main thread and reloads both the clinic list and the badge counts, using the
     * same list argument as onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChat(StartReferEvent event) {
        getPatientList(10);
        getCheckInAndMessage();
    }

    /**
     * Public and also called outside onCreateView, so it checks for a null postImage (before
     * binding or after unbinding) and for an empty cached path before loading the avatar bitmap
     * from local storage.
     */
    public void setPost() {
        if (postImage != null && !TextUtils.isEmpty(GlobalApp.postLocalPath)) {
            postImage.setImageBitmap(FileCacheUtil.loadBitmap(GlobalApp.postLocalPath));
        }
    }

    /**
     * The plus icon shows the popup menu anchored to the header at the top right, 70dp down, with
     * the offset converted to pixels for the screen density.
     */
    @OnClick({R.id.postImage,  R.id.left_drawer_btn,  R.id.iv_doctor_jia})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_doctor_jia:
                popWindow.showAtLocation(header, Gravity.TOP | Gravity.RIGHT, 0, DensityUtil.dip2px(getActivity(), 70));
                break;
        }
    }
}
