/*
 * Changes or resets a doctor's password by phone number, a text code and a new password; an intent
 * extra picks forget or change mode, which only sets the heading. One TextWatcher shared by all
 * four fields keeps the save button enabled only while every field is filled and VerifyUtil
 * accepts the phone number. The code button posts the phone number to the validate endpoint, and
 * on success a background thread counts count down from 60 while mHandler updates the button on
 * the main thread. Saving checks the input locally, sends the MD5Util hash of the password
 * together with the code, and on success closes MeInfoActivity if it is open and logs out.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.LaunchUtil;
import com.raltafen.yunhis_doctor.util.MD5Util;
import com.raltafen.yunhis_doctor.util.ScrollUtil;
import com.raltafen.yunhis_doctor.util.VerifyUtil;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 修改密码（忘记密码）
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate; getInstance returns it as the context for toasts and phone checks.
     */
    private static BaseActivity instance;
    EditText registerName;
    EditText registerPassword;
    EditText registerPasswordCheck;
    EditText verifyCode;
    LinearLayout mLinearLayout;
    ScrollView mScrollView;//滑动view
    Button saveChangeBtn;
    Button getVerifyBtn;
    TextView header;
    /**
     * Replaced by the FORGET_OR_CHANGE extra when present; only FORGET and CHANGE change the
     * heading text.
     */
    String forgetOrChange = CHANGE;//默认修改密码
    TextWatcher textWatcher;

    public final static String FORGET_OR_CHANGE = "FORGET_OR_CHANGE";//页面形式
    public final static String FORGET = "FORGET";
    public final static String CHANGE = "CHANGE";
    public final static String FORGET_TEXT = "忘记密码";
    public final static String CHANGE_TEXT = "修改密码";
    public final static String MEDDAGE_SEND = "已发送验证码到手机";//已发送验证码到手机
    final String VERIFY_BUTTON_TEXT = "验证码";
    final int COUNT = 60;
    /**
     * Seconds left in the code countdown; 0 means no countdown is running, and code taps are
     * ignored while it is above 0.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        instance = this;
        // A missing extra keeps the CHANGE default, which also keeps a null string away from the
        // switch below.
        String formExtra = getIntent().getStringExtra(FORGET_OR_CHANGE);
        if (formExtra != null) {
            forgetOrChange = formExtra;
        }
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        mScrollView = (ScrollView) $(R.id.mScrollView);
        saveChangeBtn = (Button) $(R.id.saveChangeBtn);
        saveChangeBtn.setOnClickListener(this);
        getVerifyBtn = (Button) $(R.id.getVerifyBtn);
        getVerifyBtn.setOnClickListener(this);
        registerName = (EditText) $(R.id.register_name);
        verifyCode = (EditText) $(R.id.verify_code);
        registerPassword = (EditText) $(R.id.register_password);
        registerPasswordCheck = (EditText) $(R.id.register_password_check);
        header = (TextView) $(R.id.headerText);
        // Any other extra value leaves the heading as it is set in the layout.
        switch (forgetOrChange) {
            case FORGET:
                header.setText(FORGET_TEXT);
                break;
            case CHANGE:
                header.setText(CHANGE_TEXT);
                break;
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after an edit in any of the four fields, so the button reflects all of them
                // together; an empty code or password, or a phone number VerifyUtil rejects, greys
                // it out.
                if (VerifyUtil.verifyPhoneNumber(getInstance(), registerName.getText().toString()) && !verifyCode.getText().toString().equals("") && !registerPassword.getText().toString().equals("") && !registerPasswordCheck.getText().toString().equals("")) {
                    saveChangeBtn.setEnabled(true);
                    saveChangeBtn.setBackgroundResource(R.color.colorPrimary);
                } else {
                    saveChangeBtn.setEnabled(false);
                    saveChangeBtn.setBackgroundResource(R.color.grey);
                }
            }
        };
        registerName.addTextChangedListener(textWatcher);
        verifyCode.addTextChangedListener(textWatcher);
        registerPassword.addTextChangedListener(textWatcher);
        registerPasswordCheck.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_btn:
                this.finish();
                break;
            //保存修改密码
            case R.id.saveChangeBtn:
                doChangePassword();
                break;
            //获取验证码
            case R.id.getVerifyBtn:
                // Taps while the countdown is running do nothing; an invalid number only shows a
                // toast.
                if (count == 0) {
                    if (!VerifyUtil.verifyPhoneNumber(getInstance(), registerName.getText().toString())) {
                        Toast.makeText(getInstance(), "无效手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        getVerify();
                    }
                }
                break;
        }

    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run there
     * and may touch the button: message 0 shows the seconds left and message 1 restores the label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //通知正在计时中
                case 0:
                    // count is read when the message is handled, not when it was sent, so the
                    // number shown is whatever the timer thread has left at that moment.
                    getVerifyBtn.setText(count + "");
                    break;
                case 1:
                    getVerifyBtn.setText(VERIFY_BUTTON_TEXT);
                    break;
            }
        }
    };

    //发送验证码
    public void getVerify() {
        try {
            Map<String, Object> map = GlobalApp.getDeviceInfo();
            Map<String, Object> reqMap = new HashMap<>();
            reqMap.put("phoneNumber", registerName.getText().toString());//手机号
            // The request body is the device info map with the phone number nested under req.
            map.put("req", reqMap);
            JSONObject jsonObject = new JSONObject(new Gson().toJson(map));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/account/update/validate.json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        if (status == 200) {
                            Toast.makeText(getInstance(), MEDDAGE_SEND, Toast.LENGTH_SHORT).show();
                            //开始计时
                            count = COUNT;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each pass posts an update, decrements and sleeps one second;
                                    // starting from 60 this makes 60 passes, about a minute, and
                                    // once count reaches 0 message 1 puts the label back.
                                    while (count > 0) {
                                        try {
                                            mHandler.sendEmptyMessage(0);
                                            count--;
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mHandler.sendEmptyMessage(1);
                                }
                            }).start();
                        } else {
                            // Any status other than 200 shows the server's msg text, and the
                            // countdown does not start.
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(getInstance(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    //修改密码
    public void doChangePassword() {
        try {
            // The checks run in this order and stop at the first failure: phone number, matching
            // entries, then the password pattern.
            if (!VerifyUtil.verifyPhoneNumber(getInstance(), registerName.getText().toString())) {
                Toast.makeText(getInstance(), "无效手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!registerPassword.getText().toString().equals(registerPasswordCheck.getText().toString())) {
                Toast.makeText(getInstance(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            // The anchors make the whole password match: 6 to 16 ASCII letters or digits, so
            // "abc123" passes, "abc12" is too short and "abc_123" fails on the underscore.
            Pattern pa = Pattern.compile("^[A-Za-z\\d]{6,16}$");// 6到16位字母或数字
            //如果密码不符合表达式，退出
            if (!pa.matcher(registerPassword.getText().toString()).find()) {
                Toast.makeText(getInstance(), "密码不符合要求", Toast.LENGTH_SHORT).show();
                return;
            }
            //加载
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            // The loading dialog above is created only when none is open, so repeated taps reuse
            // it; only the MD5Util.md5 result of the password goes into the request.
            String md5Password = MD5Util.md5(registerPassword.getText().toString());
            Map<String, Object> map = GlobalApp.getDeviceInfo();
            Map<String, Object> reqMap = new HashMap<>();
            reqMap.put("tel", registerName.getText().toString());//手机号
            reqMap.put("password", md5Password);
            map.put("req", reqMap);
            // The code and the phone number sit at the top level beside req, while req carries tel
            // and the hashed password.
            map.put("security", verifyCode.getText().toString());//验证码
            map.put("tel", registerName.getText().toString());//登录手机号
            JSONObject jsonObject = new JSONObject(new Gson().toJson(map));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/account/update.json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Both listeners close the dialog first, so it goes away whatever the outcome.
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        int status = response.getInt("status");
                        if (status == 200) {
                            Toast.makeText(getInstance(), "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show();
                            //关闭个人信息页面
                            if (MeInfoActivity.getInstance() != null) {
                                MeInfoActivity.getInstance().finish();
                            }
                            //退出到登录页面
                            LaunchUtil.logout(getInstance());
                        } else {
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                    Toast.makeText(getInstance(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void OnKeyBoardUp() {
        super.OnKeyBoardUp();
        //软键盘弹起后重新布局
        try {
            // Exceptions from the scroll are caught and logged, so they cannot end the screen.
            ScrollUtil.scrollToBottom(mScrollView, mLinearLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
