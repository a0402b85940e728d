/*
 * Shows the logged-in doctor's prescriptions created between two chosen dates and lets the doctor
 * act on each one. onCreate binds the views, sets default dates, builds the list adapter and calls
 * getData, which posts the range and refills the shared list that the adapter renders. Row buttons
 * call auditPass, which posts a status change, reloads the list and, for the redo action, opens
 * the chat screen. Tapping either date opens a bounded picker whose choice updates startTime or
 * endTime and reloads. Returning from the detail screen with its result code also reloads.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.PrescriptionRes;
import com.raltafen.yunhis_doctor.util.DateUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class PrescriptionAct extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class; these fields are
     * null until then.
     */
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_screen)
    RelativeLayout llScreen;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_time2)
    TextView tvTime2;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    /**
     * The activity itself, kept so the anonymous adapter and HTTP callbacks can pass it as a
     * context.
     */
    private Context mContext;
 
    private CommonAdapter commonAdapter;
    /**
     * Passed by reference to the adapter, so getData clears and refills this same instance and
     * then notifies the adapter instead of creating a new list.
     */
    private List<PrescriptionRes.ObjectBean.RecipesBean> list = new ArrayList<>();
    /**
     * Dates held as dash-separated year, month and day text; showDataDialog splits them into three
     * integers, so any other shape makes parseInt fail there.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_prescription);
        // Binding has to come before initView, which uses topView and the two date views.
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initRecyclerView();
        // The adapter is built first so that it exists when the list response arrives and calls
        // notifyDataSetChanged.
        getData();
    }

    private void initView() {
        // Only the left button is handled; it closes this screen.
        topView.init(true, R.string.prescription_list, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                finish();
            }
        });
        // The default range runs from a fixed start date up to the current date from
        // StringUtil.getNowDate, and both dates are shown in the two date views.
        startTime = "2018-12-10";
        endTime = StringUtil.getNowDate();
        tvTime.setText(startTime);
        tvTime2.setText(endTime);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each row is bound from one RecipesBean in list; convert runs again whenever a recycled
        // row is reused for another position.
        commonAdapter = new CommonAdapter<PrescriptionRes.ObjectBean.RecipesBean>(mContext, R.layout.item_prescription, list) {
            @Override
            protected void convert(ViewHolder holder, final PrescriptionRes.ObjectBean.RecipesBean bean, int position) {
                // The create time is read as epoch milliseconds and formatted with the shared
                // DateUtil formatter.
                holder.setText(R.id.tv_time, DateUtil.dateFormat.format(new Date(bean.getCreate_Time())));
                holder.setText(R.id.tv_number, "处方编号：" + bean.getRecipe_Id());
                holder.setText(R.id.tv_name, "患者：" + bean.getPatient_Name());
                holder.setText(R.id.tv_price, "￥" + bean.getFee());
                holder.setText(R.id.tv_type, "处方类型：" + TypeAndStatusUtil.getClassifyName(bean.getClassify()));
                holder.setText(R.id.tv_status, StringUtil.judgePreStatus(bean));
                // Both branches set visibility because rows are recycled; without the else a
                // reject marker from an earlier bean would stay on a row reused for another one.
                if (bean.getRecipe_Status() == TypeAndStatusUtil.RECIPE_STATUS_REJECT) {
                    holder.setVisible(R.id.iv_status, true);
                } else {
                    holder.setVisible(R.id.iv_status, false);
                }
                // The audit block with its comment text is shown only when the approval status
                // equals "DENY1"; otherwise it is hidden for the same recycling reason.
                if (bean.getApprove_Status().equals("DENY1")) {
                    holder.setText(R.id.tv_reason, bean.getApprove_Comment());
                    holder.setVisible(R.id.ll_audit, true);
                } else {
                    holder.setVisible(R.id.ll_audit, false);
                }
                // Listeners are set on every bind so they capture the bean of the current position
                // rather than the one the row first showed. The three action buttons pass flags 0,
                // 1 and 2 to auditPass.
                holder.setOnClickListener(R.id.ll_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auditPass(bean.getRecipe_Id(), 0, bean);
                    }
                });
                holder.setOnClickListener(R.id.ll_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auditPass(bean.getRecipe_Id(), 1, bean);
                    }
                });
                holder.setOnClickListener(R.id.ll_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auditPass(bean.getRecipe_Id(), 2, bean);
                    }
                });
                holder.setOnClickListener(R.id.ll_pre, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the whole bean as an extra; the request
                        // code 0 is not checked in onActivityResult.
                        Intent intent = new Intent(mContext, PrescriptionDetailMineActivity.class);
                        intent.putExtra("PRESCRIPTION_ITEM", bean);
                        startActivityForResult(intent, 0);
                    }
                });

            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, so any request that ends with the detail screen's
        // constant triggers a reload of the current date range.
        if (resultCode == PrescriptionDetailMineActivity.PRESCRIPTION_DETAIL_MINE_ACTIVITY) {
            getData();
        }
    }

    // flag: 0 = approve, 1 = redo (then opens the chat), otherwise cancel
    private void auditPass(String recipe_id, final int flag, final PrescriptionRes.ObjectBean.RecipesBean bean) {
        // The body is the device info map with a "req" entry holding a one-element recipes array,
        // the result code and the doctor id. For example, flag 1 sends result "20" for the single
        // recipe id.
        Map<String, Object> hashMap = GlobalApp.getDeviceInfo();
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recipe_Id", recipe_id);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        map.put("recipes", jsonArray);
        if (flag == 0) {
            map.put("result", "10");
        } else if (flag == 1) {
            map.put("result", "20");
        } else {
            map.put("result", "15");
        }
        map.put("userId", GlobalApp.getUserId_2());
        hashMap.put("req", map);
        // The loading dialog is shown in onBefore and dismissed in onAfter around the request.
        OkHttpUtils.post(Api.Recipes_Edit).postJson(new Gson().toJson(hashMap)).execute(new StringCallback() {

            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                // Empty bodies and null parse results are ignored silently; a response that is not
                // successful shows its message as a toast.
                if (!TextUtils.isEmpty(s)) {
                    HttpRes res = JSON.parseObject(s, HttpRes.class);
                    if (res != null) {
                        if (res.isSuccess()) {
                            // The list is reloaded first, and the chat screen is then opened only
                            // for the redo action.
                            getData();
                            if (flag == 1) {
                                // A Clinic is assembled from the row's bean plus the current
                                // doctor id, so the chat screen receives the patient, visit, group
                                // and status values carried by that bean.
                                Clinic clinic = new Clinic();
                                clinic.setUser_Id(bean.getPatient_Id());
                                clinic.setUser_Name(bean.getPatient_Name());
                                clinic.setClinic_Id(bean.getClinic_Id());
                                clinic.setRegister_Id(bean.getRegister_Id());
                                clinic.setDoctor_Id(GlobalApp.getUserId_2());
                                clinic.setGroup_Id(bean.getGroup_Id());
                                clinic.setUser_Age(bean.getUser_Age());
                                clinic.setUser_Gender(bean.getUser_Gender());
                                clinic.setIs_Further(bean.getIs_Further());
                                clinic.setClinic_Type(bean.getClinic_Type());
                                clinic.setImgUrl(bean.getImgUrl());
                                clinic.setTransfer_Id(bean.getTransfer_Id());
                                clinic.setStatus(bean.getClinic_Status());
                                Intent intent = new Intent(mContext, ChatAct.class);
                                intent.putExtra("clinic", clinic);
                                // The chat flag defaults to 1; clinic type 4 switches it to 2, and
                                // type 7 sets 1 again, so every other type also gets 1.
                                intent.putExtra("flag", 1);
                                if (clinic.getClinic_Type() == 4) {
                                    intent.putExtra("flag", 2);
                                } else if (clinic.getClinic_Type() == 7) {
                                    intent.putExtra("flag", 1);
                                }
                                startActivity(intent);
                            }
                        } else {
                            ToastUtils.showShort(mContext, res.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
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
     * Posts the doctor id with the range widened to whole days. A start of "2018-12-10" is sent as
     * "2018-12-10 00:00", and the end date gets " 23:59", so prescriptions from the last day are
     * included.
     */
    private void getData() {
        Map<String, Object> hashMap = GlobalApp.getDeviceInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("docId", GlobalApp.getUserId_2());
        map.put("startTime", startTime + " 00:00");
        map.put("endTime", endTime + " 23:59");
        hashMap.put("req", map);
        OkHttpUtils.post(Api.Prescription_List).postJson(new Gson().toJson(hashMap)).execute(new StringCallback() {

            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                // Nothing changes on an empty body, a null parse or an unsuccessful result.
                if (!TextUtils.isEmpty(s)) {
                    PrescriptionRes res = JSON.parseObject(s, PrescriptionRes.class);
                    if (res != null) {
                        if (res.isSuccess()) {
                            // A non-empty recipe list replaces the rows and shows the list; a
                            // missing or empty one hides the list and shows the no-data view,
                            // leaving the previous rows in list but out of sight.
                            if (res.getObject() != null && res.getObject().getRecipes() != null && res.getObject().getRecipes().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                                list.clear();
                                list.addAll(res.getObject().getRecipes());
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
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
     * A tap on the first date opens the picker with flag 1 for the start date, and a tap on the
     * second uses flag 2 for the end date.
     */
    @OnClick({R.id.tv_time, R.id.tv_time2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time: {
                showDataDialog(1);
            }
            break;
            case R.id.tv_time2: {
                showDataDialog(2);
            }
            break;
        }
    }

    private void showDataDialog(final int flag) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The start picker runs from a fixed earliest date up to the current end date. The end
        // picker runs from the current start date to today. This keeps start no
        // later than end. Calendar months start at 0, so each parsed month is reduced by one: "03"
        // becomes index 2.
        if (flag == 1) {
            String strings1[] = endTime.split("-");
            startDate.set(2018, 0, 1);
            endDate.set(Integer.parseInt(strings1[0]), Integer.parseInt(strings1[1]) - 1, Integer.parseInt(strings1[2]));
        } else {
            String strings2[] = startTime.split("-");
            startDate.set(Integer.parseInt(strings2[0]), Integer.parseInt(strings2[1]) - 1, Integer.parseInt(strings2[2]));
            // The latest end date is today.
            endDate.setTimeInMillis(System.currentTimeMillis());
        }
        // When a date is chosen it is formatted with StringUtil.getDateStr, stored in the matching
        // field and shown, then the list is reloaded with the new range.
        TimePickerView timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (flag == 1) {
                    startTime = StringUtil.getDateStr(date);
                    tvTime.setText(startTime);
                } else {
                    endTime = StringUtil.getDateStr(date);
                    tvTime2.setText(endTime);
                }
                getData();
            }
        }).setRangDate(startDate, endDate).build();
        // The picker opens on the date currently shown in the matching view, parsed by
        // StringUtil.getCalendar.
        if (flag == 1) {
            timePickerView.setDate(StringUtil.getCalendar(tvTime.getText().toString().trim()));
        } else {
            timePickerView.setDate(StringUtil.getCalendar(tvTime2.getText().toString().trim()));
        }
        timePickerView.show();
    }
}
