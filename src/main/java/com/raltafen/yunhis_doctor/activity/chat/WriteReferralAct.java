/*
 * Shows a referral form for one clinic visit. The patient's name, gender and age come from the
 * Clinic passed in the launching Intent, and the first text field is prefilled by a server
 * request. The doctor is picked in SelectDoctorAct and handed back through an EventBus
 * SingleDoctorEvent rather than an activity result. Submitting checks the input, then posts the
 * clinic, doctor, department and the three field texts as JSON under a "req" key inside the
 * device-info map, and closes the screen on status 200. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so selectDoctor receives events only between those calls.
 */
package com.raltafen.yunhis_doctor.activity.chat;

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
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
import com.raltafen.yunhis_doctor.event.SingleDoctorEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.ZhuSuRes;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteReferralAct extends BaseActivity {

    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.tv_doctor)
    TextView tvDoctor;
    @BindView(R.id.rl_select_doctor)
    RelativeLayout rlSelectDoctor;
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
     * Visit read from the "clinic" Intent extra in initView; getInfo and submit both read its ids,
     * so initView must run before either of them.
     */
    private Clinic clinic;
    /**
     * Doctor chosen on the selection screen. It stays null until a SingleDoctorEvent with a
     * non-null doctor arrives, and submit refuses to send while it is null.
     */
    private SearchDoctor searchDoctor;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_write_referral);
        ButterKnife.bind(this);
        // Registration comes before the user can open the selection screen, so the
        // SingleDoctorEvent posted from there reaches selectDoctor.
        EventBus.getDefault().register(this);
        // The views must be bound and clinic set here before getInfo builds its request from
        // clinic.
        initView();
        getInfo();
    }

    private void initView() {
        // The title bar's left action runs the default TopView handling and then closes the
        // screen.
        topView.init(true, R.string.write_referral, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
        // Read without a null check, so the launching Intent must carry a Clinic under the
        // "clinic" key.
        clinic = (Clinic) getIntent().getSerializableExtra("clinic");
        tvName.setText(String.valueOf("姓名：   " + clinic.getUser_Name()));
        // Gender code 1 is shown as male; any other value, including 0 or an unknown code, is
        // shown as female.
        if (clinic.getUser_Gender() == 1) {
            tvSex.setText("性别：   男");
        } else {
            tvSex.setText("性别：   女");
        }
        tvAge.setText(String.valueOf("年龄：   " + clinic.getUser_Age() + "岁"));
    }

    // Loads the previously recorded chief complaint (question 10001) into the first field
    private void getInfo() {
        // The query is nested under "req" inside the device-info map, the same envelope that
        // submit uses.
        final Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map map1 = new HashMap();
        map1.put("clinicId", clinic.getClinic_Id());
        map1.put("sheetType", "10");
        // questionIds is sent as a JSON array holding the single id "10001".
        JSONArray jsonArray = new JSONArray();
        jsonArray.add("10001");
        map1.put("questionIds", jsonArray);
        map.put("req", map1);
        OkHttpUtils.post(Api.Clinic_Info).postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body, a non-200 status, missing answers or an empty answer all
                        // leave the first field as it was, so the doctor types it by hand.
                        if (!TextUtils.isEmpty(s)) {
                            ZhuSuRes res = new Gson().fromJson(s, ZhuSuRes.class);
                            if (res != null && res.getStatus() == 200) {
                                if (res.getObject() != null && res.getObject().getAnswers() != null) {
                                    if (res.getObject().getAnswers().get_$10001() != null && !TextUtils.isEmpty(res.getObject().getAnswers().get_$10001())) {
                                        etWrite1.setText(res.getObject().getAnswers().get_$10001());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * One handler serves both the doctor row and the confirm button, and it branches on the view
     * id.
     */
    @OnClick({R.id.rl_select_doctor, R.id.bt_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_select_doctor:
                Intent intent = new Intent(WriteReferralAct.this, SelectDoctorAct.class);
                // Flag 1 is always passed, and the current doctor is passed only once one is
                // chosen. The new choice comes back through selectDoctor.
                intent.putExtra("flag", 1);
                if (searchDoctor != null) {
                    intent.putExtra("doctor", searchDoctor);
                }
                startActivity(intent);
                break;
            case R.id.bt_ok:
                submit();
                break;
        }
    }

    private void submit() {
        // A doctor is checked first and then the first field. The second and third fields may be
        // empty and are then sent as empty strings.
        if (searchDoctor == null) {
            ToastUtils.showShort(WriteReferralAct.this, "请选择转诊医生");
            return;
        }
        if (TextUtils.isEmpty(etWrite1.getText().toString().trim())) {
            ToastUtils.showShort(WriteReferralAct.this, "请填写主诉");
            return;
        }

        Map<String, Object> params = GlobalApp.getDeviceInfo();

        Map map = new HashMap();
        // The body mixes the visit's clinic and register ids with the chosen doctor's id, name,
        // department id and department info. Every text is trimmed before it is sent.
        map.put("clinic_Id", clinic.getClinic_Id());
        map.put("doctor_Id", searchDoctor.getUser_Id());
        map.put("doctor_Name", searchDoctor.getName());
        map.put("register_Id", clinic.getRegister_Id());
        map.put("dept_Id", searchDoctor.getDept_Id());
        map.put("dept_Name", searchDoctor.getDept_Info());
        map.put("main_Suit", etWrite1.getText().toString().trim());
        map.put("diagnosis", etWrite2.getText().toString().trim());
        map.put("reason", etWrite3.getText().toString().trim());

        params.put("req", map);

        String json = new Gson().toJson(params);
        OkHttpUtils.post(Api.SUBMIT_REFER)
                .postJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog shown here is dismissed in onAfter.
                        LoadingDialog.showProgressDialog(WriteReferralAct.this, "转诊中...");
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            HttpRes root = JSON.parseObject(s, HttpRes.class);
                            if (root != null) {
                                // Only status 200 counts as success and closes the form. Any other
                                // status shows the server's message and keeps the typed input for
                                // another try.
                                if (root.getStatus() == 200) {
                                    ToastUtils.showShort(WriteReferralAct.this, "转诊成功");
                                    finish();
                                } else {
                                    ToastUtils.showShort(WriteReferralAct.this, root.getMsg());
                                }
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
     * Runs on the main thread because it updates tvDoctor. An event whose doctor is null is
     * ignored, so an earlier choice stays in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectDoctor(SingleDoctorEvent event) {
        if (event.searchDoctor != null) {
            searchDoctor = event.searchDoctor;
            tvDoctor.setText(searchDoctor.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity stops being a
        // subscriber.
        EventBus.getDefault().unregister(this);
    }
}
