/*
 * Implements login by passing the user name, password and listener unchanged to LaunchUtil.post.
 */
package com.raltafen.yunhis_doctor.login.bussiness;

import com.raltafen.yunhis_doctor.util.LaunchUtil;

/**
 * 登录: 与自动登录同一个请求, 结果在主线程回调
 */
public class UserBussiness implements IUserBussiness {

    @Override
    public void login(String username, String password, OnLoginListener loginListener) {
        LaunchUtil.post(username, password, loginListener);
    }
}
