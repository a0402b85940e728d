/*
 * Connects the login screen to the login logic: login reads the credentials from the view and
 * hands them to its UserBussiness. The success or failure callback from that call is turned into
 * view updates.
 */
package com.raltafen.yunhis_doctor.login.presenter;

import android.os.Handler;

import com.raltafen.yunhis_doctor.login.bussiness.IUserBussiness;
import com.raltafen.yunhis_doctor.login.bussiness.OnLoginListener;
import com.raltafen.yunhis_doctor.login.bussiness.UserBussiness;
import com.raltafen.yunhis_doctor.login.view.IUserLoginView;

public class UserLoginPresenter {
    private IUserLoginView userLoginView;
    private IUserBussiness userBussiness;
    private Handler handler = new Handler();

    public UserLoginPresenter(IUserLoginView userLoginView) {
        this.userLoginView = userLoginView;
        this.userBussiness = new UserBussiness();
    }

    /**
     * Loading is shown before the request starts, and each outcome hides it before navigating or
     * showing the error, so the indicator is cleared on both paths.
     */
    public void login(){
        userLoginView.showLoading();
        userBussiness.login(userLoginView.getUsername(), userLoginView.getPassword(), new OnLoginListener() {
            @Override
            public void loginSuccess() {
                userLoginView.hideLoading();
                userLoginView.goMain();
            }

            @Override
            public void loginFail() {
                userLoginView.hideLoading();
                userLoginView.showError();
            }
        });
    }

    public void clear(){
        userLoginView.clearUsername();
        userLoginView.clearPassword();
    }
}
