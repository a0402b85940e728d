/*
 * Login screen that acts as the view for UserLoginPresenter. The login button closes the keyboard
 * and calls presenter.login. The presenter then reads the inputs through getUsername and
 * getPassword and reports back through showLoading, hideLoading, showError and goMain. The
 * forgot-password link opens ChangePasswordActivity in its FORGET mode.
 */
package com.raltafen.yunhis_doctor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.me.ChangePasswordActivity;
import com.raltafen.yunhis_doctor.login.presenter.UserLoginPresenter;
import com.raltafen.yunhis_doctor.login.view.IUserLoginView;
import com.raltafen.yunhis_doctor.util.LaunchUtil;
import com.syvovex.loading.LoadingUtil;

/**
 * 登录页: 手机号和密码登录, 忘记密码
 */
public class LoginLaunchActivity extends BaseActivity implements IUserLoginView, View.OnClickListener {

    private EditText loginName;
    private EditText loginPassword;
    private Button loginBtn;
    private TextView forgetPassword;

    /**
     * The presenter is built during field initialization, before onCreate binds the inputs, so it
     * may call the getters only after onCreate has run.
     */
    private UserLoginPresenter userLoginPresenter = new UserLoginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_launch);
        loginName = $(R.id.login_name);
        loginPassword = $(R.id.login_password);
        loginBtn = $(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        forgetPassword = $(R.id.forget_password);
        forgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // The keyboard is closed first; after that the presenter reads the inputs and
                // starts the login.
                hintKeyboard();
                userLoginPresenter.login();
                break;
            case R.id.forget_password:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra(ChangePasswordActivity.FORGET_OR_CHANGE, ChangePasswordActivity.FORGET);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showLoading() {
        // A dialog is created only when none is open, so repeated calls keep a single one.
        if (loading == null) {
            loading = LoadingUtil.createLoadingDialog(this, null);
        }
    }

    @Override
    public void hideLoading() {
        LoadingUtil.closeDialog(loading);
        loading = null;
    }

    @Override
    public void clearUsername() {
        loginName.setText("");
    }

    @Override
    public void clearPassword() {
        loginPassword.setText("");
    }

    @Override
    public String getUsername() {
        // Spaces around the phone number are trimmed, so " 13800 " becomes "13800"; the password
        // is returned exactly as typed.
        return loginName.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return loginPassword.getText().toString();
    }

    //服务器的提示已由登录请求显示, 这里清空密码重新输入
    @Override
    public void showError() {
        clearPassword();
    }

    @Override
    public void goMain() {
        // After a successful login, LaunchUtil.goIndex handles the move to the next screen.
        LaunchUtil.goIndex(this);
    }
}
