/*
 * Sends an activity log entry. uploadData collects the user's name, the stored login name, the
 * device brand and model, the Android version, a fixed user_type of "1" and the caller's doType,
 * then posts them. The request runs asynchronously through OkHttpUtils, and the response only
 * writes the parameters and the body to the log.
 */
package com.raltafen.yunhis_doctor.util;

import android.support.annotation.Nullable;

import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.model.HttpParams;

import okhttp3.Request;
import okhttp3.Response;

public class UpNoImData {
    /**
     *
     * @param  doType 操作类型
     */
    public static void uploadData(String doType){
        HttpParams params = new HttpParams();
        // The result of getUser_2() is used without a null check, so if it returns null, a
        // NullPointerException is thrown before any request is sent.
        params.put("name", GlobalApp.getUser_2().getName());
        params.put("tel", GlobalApp.getSP("doctor.LOGIN_NAME"));
        params.put("phone_model", DeviceUtil.getDeviceBrand() + DeviceUtil.getSystemModel());
        params.put("android_version",DeviceUtil.getSystemVersion());
        params.put("user_type","1");
        params.put("do_type", doType);

        OkHttpUtils.post("https://log-service.example/api/activity_api/add_czy_android_log")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        QTLog.e("yxb----"+params);
                        QTLog.e("yxb----"+s);
                    }
                });
    }
}
