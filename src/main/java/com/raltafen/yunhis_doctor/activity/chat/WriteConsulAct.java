/*
 * Shows a consultation form for the patient passed in the "clinic" intent extra, prefills it from
 * the server and, in editable mode, lets the doctor choose consulting doctors and submit. The
 * "flag" extra picks the mode: 0 gives an editable form, 1 gives a read-only view that also asks
 * the server for a different sheet type. Doctors are chosen on SelectDoctorAct and come back as a
 * DoubleDoctorEvent on the EventBus, which replaces the list field. Submitting first creates a
 * chat group and only then posts the form with that group's id. The loading dialog opened by
 * submit is closed either when group creation fails or after the form request ends.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
import com.raltafen.yunhis_doctor.event.DoubleDoctorEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.ZhuSuRes;
import com.raltafen.yunhis_doctor.util.QTLog;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.google.gson.Gson;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Describe: 填写会诊单
 */

public class WriteConsulAct extends BaseActivity {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.tv_doctor)
    TextView tvDoctor;
    @BindView(R.id.rl_select_doctor)
    RelativeLayout rlSelectDoctor;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rl_select_time)
    RelativeLayout rlSelectTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.et_write1)
    EditText etWrite1;
    @BindView(R.id.et_write2)
    EditText etWrite2;
    @BindView(R.id.et_write3)
    EditText etWrite3;
    @BindView(R.id.bt_ok)
    Button btOk;

    /**
     * Doctors chosen on the selection screen. It starts empty and is replaced, not appended to, by
     * each non-empty DoubleDoctorEvent. submit refuses to continue while it is empty.
     */
    private List<SearchDoctor> list = new ArrayList<>();
    /**
     * Patient record taken from the "clinic" extra; initView uses it without a null check, so the
     * extra is required.
     */
    private Clinic clinic;
    /**
     * 0, the default, means the editable form and 1 means read-only; getInfo treats any value
     * other than 0 the way it treats 1.
     */
    private int flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_write_consultation);
        ButterKnife.bind(this);
        // Registering here and unregistering in onDestroy keeps selectDoctor receiving events
        // while SelectDoctorAct is shown on top of this screen.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        topView.init(true, R.string.write_consu, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
        clinic = (Clinic) getIntent().getSerializableExtra("clinic");
        tvName.setText(String.valueOf("姓名：   " + clinic.getUser_Name()));
        // Gender 1 is shown as male; any other value, including 0, is shown as female.
        if (clinic.getUser_Gender() == 1) {
            tvSex.setText(String.valueOf("性别：   " + "男"));
        } else {
            tvSex.setText(String.valueOf("性别：   " + "女"));
        }
        tvAge.setText(String.valueOf("年龄：   " + clinic.getUser_Age() + "岁"));

        flag = getIntent().getIntExtra("flag", 0);
        // Read-only mode hides the doctor row, the time row and the submit button, and stops the
        // three text fields taking focus on touch, so the loaded answers can be read but not
        // edited.
        if (flag == 1) {
            rlSelectDoctor.setVisibility(View.GONE);
            rlSelectTime.setVisibility(View.GONE);
            etWrite1.setFocusableInTouchMode(false);
            etWrite2.setFocusableInTouchMode(false);
            etWrite3.setFocusableInTouchMode(false);
            btOk.setVisibility(View.GONE);
            topView.setTitleText("会诊单");
        } else {
            rlSelectDoctor.setVisibility(View.VISIBLE);
            rlSelectTime.setVisibility(View.GONE);
        }
        // Runs in both modes, so the text fields are filled from the server either way.
        getInfo();
    }

    private void getInfo() {
        Map<String, Object> params = GlobalApp.getDeviceInfo();
        Map<String, Object> params2 = new HashMap<>();
        params2.put("clinicId", clinic.getClinic_Id());
        JSONArray jsonArray = new JSONArray();
        // The editable form asks for sheet type "10" with question "10001", whose answer goes into
        // the first field. The read-only view asks for type "25" with an empty question list and
        // puts answers 20001 to 20003 into the three fields.
        if (flag == 0) {
            params2.put("sheetType", "10");
            jsonArray.add("10001");
        } else {
            params2.put("sheetType", "25");
        }
        params2.put("questionIds", jsonArray);
        params.put("req", params2);
        OkHttpUtils.post(Api.Clinic_Info)
                .postJson(new Gson().toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Each level is checked in turn, so an empty body, a status other than 200
                        // or a missing object or answers leaves the fields unchanged. Only
                        // non-empty answers overwrite a field's text.
                        if (!TextUtils.isEmpty(s)) {
                            ZhuSuRes res = new Gson().fromJson(s, ZhuSuRes.class);
                            if (res != null && res.getStatus() == 200) {
                                if (res.getObject() != null) {
                                    if (res.getObject().getAnswers() != null) {
                                        if (flag == 0) {
                                            if (!TextUtils.isEmpty(res.getObject().getAnswers().get_$10001())) {
                                                etWrite1.setText(res.getObject().getAnswers().get_$10001());
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(res.getObject().getAnswers().get_$20001())) {
                                                etWrite1.setText(res.getObject().getAnswers().get_$20001());
                                            }
                                            if (!TextUtils.isEmpty(res.getObject().getAnswers().get_$20002())) {
                                                etWrite2.setText(res.getObject().getAnswers().get_$20002());
                                            }
                                            if (!TextUtils.isEmpty(res.getObject().getAnswers().get_$20003())) {
                                                etWrite3.setText(res.getObject().getAnswers().get_$20003());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.rl_select_doctor, R.id.rl_select_time, R.id.bt_ok})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.rl_select_doctor:
                Intent intent = new Intent(this, SelectDoctorAct.class);
                // The selection screen gets flag 2 and the current list as the "doctor" extra.
                // list is never reassigned, so the extra is attached even when it is empty.
                intent.putExtra("flag", 2);
                if (list != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("doctor", (Serializable) list);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.rl_select_time:
                selectTime();
                break;
            case R.id.bt_ok:
                submit();
                break;
        }
    }

    // 发起流程前需要提交的数据
    private void submit() {
        // Requires at least one chosen doctor and a non-blank first field, the chief complaint.
        // The other two fields may be left empty.
        if (list.size() <= 0) {
            ToastUtils.showShort(this, "请选择转诊医生");
            return;
        }
        if (TextUtils.isEmpty(etWrite1.getText().toString().trim())) {
            ToastUtils.showShort(this, "请填写主诉");
            return;
        }
        // The dialog is dismissed when the group cannot be created, or once submit2's request has
        // ended.
        LoadingDialog.showProgressDialog(this, "发起中...");
        createGroup();
    }

    /**
     * 发起转诊创建群
     */
    public void createGroup() {
        EMGroupOptions option = new EMGroupOptions();
        // The group holds up to 200 members and is private, with members allowed to invite others.
        option.maxUsers = 200;
        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;

        String groupName = "会诊群组" + System.currentTimeMillis();
        List<String> m = new ArrayList<>();
        // The members are each chosen doctor's user id followed by the patient's user id; for
        // example, two doctors give three ids.
        for (int i = 0, j = list.size(); i < j; i++) {
            m.add(list.get(i).getUser_Id());
        }
        m.add(clinic.getUser_Id());
        // The array passed in has one slot fewer than m, so toArray allocates a new array of the
        // full size. With two doctors m has 3 ids, so a 3-slot array is returned and the patient's
        // id is kept.
        String[] members = m.toArray(new String[list.size()]);
        EMClient.getInstance().groupManager().asyncCreateGroup(groupName, "欢迎体验云通讯群组功能", members, "会诊", option, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup emGroup) {
                // The form is posted only after a group exists; its id is sent both at the top
                // level and in every attender entry.
                submit2(emGroup.getGroupId());
            }

            @Override
            public void onError(int i, String s) {
                // No form request is sent on failure. Closing the dialog returns the user to the
                // filled-in form so they can try again.
                QTLog.e("");
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Wraps the form fields, the patient's ids and the current doctor's details under "req" in the
     * device-info map from GlobalApp. docInfos lists the current user first and then each chosen
     * doctor, and every entry carries the same group_Id and register_Id. For example, two chosen
     * doctors give three entries.
     */
    private void submit2(String groupId) {
        Map<String, Object> params = GlobalApp.getDeviceInfo();
        Map<String, Object> params2 = new HashMap<>();
        params2.put("clinic_Id", clinic.getClinic_Id());
        params2.put("doctor_Id", GlobalApp.getUserId_2());
        params2.put("doctor_Name", GlobalApp.getUser_2().getName());
        params2.put("dept_Id", GlobalApp.getUser_2().getDept_Id());
        params2.put("dept_Name", GlobalApp.getUser_2().getDept_Info());
        params2.put("main_Suit", etWrite1.getText().toString().trim());
        params2.put("diagnosis", etWrite2.getText().toString().trim());
        params2.put("reason", etWrite3.getText().toString().trim());
        params2.put("register_Id", clinic.getRegister_Id());
        params2.put("group_Id", groupId);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isa_Attender_Id", GlobalApp.getUser_2().getUser_Id());
        jsonObject.put("isa_Attender_Name", GlobalApp.getUser_2().getName());
        jsonObject.put("isa_Attender_Dept_Id", GlobalApp.getUser_2().getDept_Id());
        jsonObject.put("isa_Attender_Dept_Name", GlobalApp.getUser_2().getDept_Info());
        jsonObject.put("group_Id", groupId);
        jsonObject.put("register_Id", clinic.getRegister_Id());
        jsonArray.add(jsonObject);
        for (SearchDoctor doctor : list) {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("isa_Attender_Id", doctor.getUser_Id());
            jsonObject1.put("isa_Attender_Name", doctor.getName());
            jsonObject1.put("isa_Attender_Dept_Id", doctor.getDept_Id());
            jsonObject1.put("isa_Attender_Dept_Name", doctor.getDept_Info());
            jsonObject1.put("group_Id", groupId);
            jsonObject1.put("register_Id", clinic.getRegister_Id());
            jsonArray.add(jsonObject1);
        }
        params2.put("docInfos", jsonArray);
        params.put("req", params2);
        OkHttpUtils.post(Api.SUBMIT_CONSUL)
                .postJson(new Gson().toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            HttpRes res = JSON.parseObject(s, HttpRes.class);
                            // Only status 200 shows the success toast and closes the screen. Any
                            // other result leaves the form open with its text intact.
                            if (res != null && res.getStatus() == 200) {
                                //处理数据
                                ToastUtils.showShort(WriteConsulAct.this, "会诊成功");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        // Runs after every request, failed ones too, so the dialog from submit is
                        // always closed here.
                        LoadingDialog.dismissDialog();
                    }
                });
    }

    // 选择时间
    private void selectTime() {
        // The picker allows dates from now to one year ahead. It opens on now when tvTime is
        // blank; otherwise it opens on tvTime's text parsed back by StringUtil.getCalendar, which
        // relies on that text having been written by getDateStr.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvTime.setText(StringUtil.getDateStr(date));
            }
        }).setRangDate(startDate, endDate)
                .build();
        if (TextUtils.isEmpty(tvTime.getText().toString().trim())) {
            pvTime.setDate(startDate);
        } else {
            pvTime.setDate(StringUtil.getCalendar(tvTime.getText().toString().trim()));
        }
        pvTime.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void selectDoctor(DoubleDoctorEvent event) {
        // An event with an empty list is ignored, so the previous choice is kept. The label shows
        // the first doctor's name followed by "..." whatever the count, even for a single doctor.
        if (event.searchDoctorList.size() > 0) {
            list.clear();
            list.addAll(event.searchDoctorList);
            tvDoctor.setText(String.valueOf(list.get(0).getName()) + "...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Without it the bus would keep referring to the
        // finished activity and would keep calling selectDoctor on it.
        EventBus.getDefault().unregister(this);
    }
}
