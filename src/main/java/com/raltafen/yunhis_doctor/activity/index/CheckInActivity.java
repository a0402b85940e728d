/*
 * Shows a doctor's pending patient check-in applications in a list and lets the doctor open one to
 * accept it, or reject it in place. onCreate binds the views, builds the adapter over the shared
 * list field, then posts the list request. The response refills list and switches between the
 * RecyclerView and the empty-state layout. Tapping accept opens CheckInDetailActivity for a
 * result, and a returned CheckInDetailActivity.CHECK_IN_DETAIL_ACTIVITY code triggers a fresh
 * fetch. Rejecting goes through a confirmation dialog that cannot be cancelled from outside, and
 * on server success the row is removed locally without refetching.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.AcceptCheckIn;
import com.raltafen.yunhis_doctor.bo.UserCheckInExtra2;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.UserCheckInRes;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.luck.picture.lib.dialog.CustomDialog;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CheckInActivity extends BaseActivity {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Adapter built over list itself, so rows change only by mutating list and then calling
     * notifyDataSetChanged.
     */
    private CommonAdapter commonAdapter;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.activity_launch)
    LinearLayout activityLaunch;
    private Context mContext;
    /**
     * The one list instance the adapter holds; it is cleared, refilled and shrunk but never
     * reassigned, because reassigning would detach it from the adapter.
     */
    private List<UserCheckInRes.ObjectBean.CheckInBean> list = new ArrayList<>();
    /**
     * Intent extra key under which the tapped CheckInBean is handed to CheckInDetailActivity,
     * which reads it back with getSerializableExtra.
     */
    public final static String USER_CHECKIN_OBJECT = "USER_CHECKIN_OBJECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        // Binding has to happen before initView and initRecyclerView, which both dereference the
        // bound views.
        ButterKnife.bind(this);
        mContext = this;
        initView();
        // The adapter is attached before the request starts, so the response callback only has to
        // fill list and notify.
        initRecyclerView();
        getCheckInPatientList();
    }

    private void initView() {
        // Only onLeft is overridden, so the left button finishes this screen and the other buttons
        // keep the listener's default behaviour.
        topView.init(true, R.string.patient_check, 0, new TopView.OnClickTopListener() {

            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new CommonAdapter<UserCheckInRes.ObjectBean.CheckInBean>(mContext, R.layout.list_check_in, list) {
            @Override
            protected void convert(final ViewHolder holder, final UserCheckInRes.ObjectBean.CheckInBean checkInBean, int postion) {
                // Name, age, time, gender, avatar and channel are filled only when user info is
                // present; the two buttons below are wired either way.
                if (checkInBean.getUserinfo() != null) {
                    holder.setText(R.id.patient_name, checkInBean.getUserinfo().getName());
                    holder.setText(R.id.patient_age, checkInBean.getUserinfo().getAge());
                    holder.setText(R.id.patient_time, checkInBean.getCreate_Time());
                    holder.setText(R.id.patient_gender, TypeAndStatusUtil.getGenderText(checkInBean.getUserinfo().getGender()));

                    ImageView patientPostView = holder.getView(R.id.patient_post);
                    // Glide shows huanzhe_moren while the avatar loads and again if loading the
                    // URL fails.
                    Glide.with(mContext)
                            .load(checkInBean.getUserinfo().getImg_Url())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.huanzhe_moren)
                                    .error(R.drawable.huanzhe_moren))
                            .into(patientPostView);

                    // extra2 is parsed as JSON only when it contains a brace, and then its channel
                    // is shown; any other text hides the whole channel label.
                    if (checkInBean.getExtra2().contains("{")) {
                        UserCheckInExtra2 obj = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(checkInBean.getExtra2(), new TypeToken<UserCheckInExtra2>() {
                        }.getType());

                        holder.setVisible(R.id.patient_channel_text, true);
                        holder.setText(R.id.patient_channel, obj.getChannel());
                    } else {
                        holder.setVisible(R.id.patient_channel_text, false);
                    }
                }

                // Listeners are set again on every bind, so a recycled holder's buttons always act
                // on the bean of the row now shown.
                holder.setOnClickListener(R.id.addBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //签到
                        Intent intent = new Intent(mContext, CheckInDetailActivity.class);
                        // The bean travels as a Serializable extra; the request code 0 is never
                        // checked on return, only the result code.
                        intent.putExtra(USER_CHECKIN_OBJECT, checkInBean);
                        startActivityForResult(intent, 0);
                    }
                });

                holder.setOnClickListener(R.id.denyBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拒绝
                        showDenyDialog(checkInBean);
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    //温馨提示
    private void showDenyDialog(final UserCheckInRes.ObjectBean.CheckInBean checkInBean) {
        // Dialog is three quarters of the screen width with wrapped height; it reuses the
        // dialog_upgrade layout and overwrites its title, message and both button texts.
        final CustomDialog dialog = new CustomDialog(mContext, ScreenUtils.getScreenWidth(mContext) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_upgrade, R.style.Theme_dialog);
        TextView tvCancle = dialog.findViewById(R.id.tv_cancle);
        TextView tvSure = dialog.findViewById(R.id.tv_sure);
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);

        tvTitle.setText("温馨提示");
        tvCancle.setText("返回");
        tvSure.setText("确定");
        tvMessage.setText("拒绝后无法恢复，是否确定拒绝?");
        tvMessage.setGravity(Gravity.CENTER);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // deny only starts the request, so dismissing right after it is fine; deny shows its own
        // loading dialog while the call runs.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deny(checkInBean);
                dialog.dismiss();
            }
        });
        // 设置点击其他不可消失
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Posts the device-info map with a req entry holding the doctor id from getUserId_2, then
     * replaces list with the returned doclist.
     */
    public void getCheckInPatientList() {
        Map<String, Object> params = GlobalApp.getDeviceInfo();
        Map<String, Object> reqParams = new HashMap<String, Object>();
        reqParams.put("id", GlobalApp.getUserId_2());
        params.put("req", reqParams);
        OkHttpUtils.post(Api.BASE_URL + "/api/doc/follow/patients/application/list.json").postJson(new Gson().toJson(params)).execute
                (new StringCallback() {
                    @Override
                    public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                        // An empty body changes nothing, so the rows and visibility from before
                        // stay on screen.
                        if (!TextUtils.isEmpty(s)) {
                            UserCheckInRes userCheckInRes = new Gson().fromJson(s, UserCheckInRes.class);
                            // Only a successful response with at least one entry refills the list;
                            // success with zero entries, a missing object or a failure shows the
                            // empty-state layout without clearing list.
                            if (userCheckInRes.isSuccess() && userCheckInRes.getObject() != null && userCheckInRes.getObject().getDoclist() != null && userCheckInRes.getObject().getDoclist().size() > 0) {
                                list.clear();
                                list.addAll(userCheckInRes.getObject().getDoclist());
                                commonAdapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog opens in onBefore and closes in onAfter, not in
                        // onResponse, so the dismissal happens whatever the response contained.
                        LoadingDialog.showProgressDialog(mContext, R.string.loading);
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }

    /**
     * Builds the same AcceptCheckIn body used for acceptance but without group ids or remark, and
     * sends it to the deny endpoint; patId stays unset when the bean has no user info.
     */
    public void deny(final UserCheckInRes.ObjectBean.CheckInBean userCheckIn) {
        final AcceptCheckIn acceptCheckIn = new AcceptCheckIn();
        acceptCheckIn.setDocId(GlobalApp.getUserId_2());
        if (userCheckIn.getUserinfo() != null) {
            acceptCheckIn.setPatId(userCheckIn.getUserinfo().getId());
        }
        acceptCheckIn.setApplicationId(userCheckIn.getId());

        Map<String, Object> params = GlobalApp.getDeviceInfo();
        params.put("req", acceptCheckIn);
        OkHttpUtils.post(Api.BASE_URL + "/api/doc/follow/application/deny.json").postJson(new Gson().toJson(params)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    // This reply is parsed with fastjson into HttpRes, while the list reply is
                    // parsed with Gson.
                    HttpRes obj = JSON.parseObject(s, HttpRes.class);
                    if (obj.isSuccess()) {
                        // List.remove matches by equals, so it finds the row whose bean was passed
                        // in from the click handler.
                        list.remove(userCheckIn);
                        commonAdapter.notifyDataSetChanged();
                        // Removing the last row swaps the list for the empty-state layout.
                        if (list.size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On failure the server's msg is shown and the row stays in the list.
                        ToastUtils.showShort(mContext, obj.getMsg());
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "提交中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared; CheckInDetailActivity sets 1 after a successful
        // accept, while leaving with back returns RESULT_CANCELED and the list stays as it is.
        if (resultCode == CheckInDetailActivity.CHECK_IN_DETAIL_ACTIVITY) {
            getCheckInPatientList();
        }
    }
}
