/*
 * Signs a doctor in and out. post sends the login name and the MD5 of the password to the login
 * API. On a usable reply, saveLogin stores the doctor info and the credentials, signs into IM with
 * the lower-cased user id, and refreshes the cached portrait on a background thread before telling
 * any existing fragments to redraw it. login wraps post for the launch screen and routes to the
 * index or the login screen; logout clears the session state and restarts at the login screen.
 */
package com.raltafen.yunhis_doctor.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.DocInfo;
import com.raltafen.yunhis_doctor.fragment.index.IndexFrag;
import com.raltafen.yunhis_doctor.fragment.index.MeFragment;
import com.raltafen.yunhis_doctor.fragment.index.WorkFragment;
import com.raltafen.yunhis_doctor.login.bussiness.OnLoginListener;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.LoginUserRes;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 登录和退出
 */
public class LaunchUtil {

    /**
     * Keys under which the login name and the password are written both to SpUtils preferences and
     * to GlobalApp.
     */
    public static final String LOGIN_NAME = "doctor.LOGIN_NAME";
    public static final String PASSWORD = "doctor.PASSWORD";

    /**
     * 启动页自动登录: 成功进入首页, 失败进入登录页
     */
    public static void login(final BaseActivity activity, String loginName, String password) {
        // Either outcome finishes the calling activity, so the launch screen is never returned to.
        post(loginName, password, new OnLoginListener() {
            @Override
            public void loginSuccess() {
                goIndex(activity);
            }

            @Override
            public void loginFail() {
                activity.startActivity(new Intent(activity, LoginLaunchActivity.class));
                activity.finish();
            }
        });
    }

    /**
     * 登录请求. 成功时保存医生信息和账号密码并登录IM; 失败时提示服务器的 msg. 在主线程回调.
     */
    public static void post(final String loginName, final String password, final OnLoginListener listener) {
        // The device info map from GlobalApp is the outer body; the credentials go under req.
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("loginName", loginName);
        // The same value is sent as loginName and as tel, so one input field serves both an
        // account name and a phone number.
        req.put("tel", loginName);
        // Only the MD5 hex digest of the password is sent.
        req.put("password", MD5Util.md5(password));
        map.put("req", req);
        OkHttpUtils.post(Api.LOGIN)
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // A body that Gson cannot parse leaves res null, which falls into the
                        // failure branch with the default message.
                        LoginUserRes res = null;
                        try {
                            res = new Gson().fromJson(s, LoginUserRes.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success needs a parsed reply, its success flag, an object and doctor
                        // info inside that object. Missing doctor info counts as failure even when
                        // the flag is true.
                        if (res != null && res.isSuccess() && res.getObject() != null && res.getObject().getDoctorinfo() != null) {
                            saveLogin(loginName, password, res.getObject().getDoctorinfo(), res.getObject().getInService());
                            listener.loginSuccess();
                        } else {
                            // The server's msg is shown when present; otherwise a generic failure
                            // text appears.
                            Toast.makeText(GlobalApp.context, res != null && !TextUtils.isEmpty(res.getMsg()) ? res.getMsg() : "登录失败", Toast.LENGTH_SHORT).show();
                            listener.loginFail();
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        //网络错误时不会回调 onResponse
                        if (e != null) {
                            Toast.makeText(GlobalApp.context, "网络连接失败", Toast.LENGTH_SHORT).show();
                            listener.loginFail();
                        }
                    }
                });
    }

    private static void saveLogin(String loginName, String password, final DocInfo docInfo, int inService) {
        // GlobalApp receives the doctor and the in-service value. The login name and the password
        // as typed, not hashed, are saved to preferences and to GlobalApp under the keys above.
        GlobalApp.setUser_2(docInfo);
        GlobalApp.setInService(inService);
        SpUtils.put(GlobalApp.context, LOGIN_NAME, loginName);
        SpUtils.put(GlobalApp.context, PASSWORD, password);
        GlobalApp.setSP(LOGIN_NAME, loginName);
        GlobalApp.setSP(PASSWORD, password);

        //IM 账号为医生的用户id
        IMUtil.account = docInfo.getUser_Id().toLowerCase();
        // The IM password is the same MD5 digest sent to the login API. An IM failure is only
        // logged and does not undo the completed login.
        EMClient.getInstance().login(IMUtil.account, MD5Util.md5(password), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                QTLog.e("IM login " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });

        //更新本地头像, 完成后已创建的诊室、工作室、我 显示它
        if (!TextUtils.isEmpty(docInfo.getPic_Url())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // cover is true, so a changed portrait replaces the old file. A failed
                    // download returns null, which is ignored, and the fragments still redraw.
                    FileCacheUtil.saveBitmap(docInfo.getPic_Url(), GlobalApp.postLocalFileName, GlobalApp.localBasePath, true);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // Each fragment is refreshed only if its instance exists; fragments
                            // created later are not touched here.
                            if (IndexFrag.getInstance() != null) {
                                IndexFrag.getInstance().setPost();
                            }
                            if (WorkFragment.getInstance() != null) {
                                WorkFragment.getInstance().setPost();
                            }
                            if (MeFragment.getInstance() != null) {
                                MeFragment.getInstance().setPost();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    //进入首页并关闭当前页
    public static void goIndex(Activity activity) {
        // Finishing the current activity keeps it off the back stack behind the index screen.
        activity.startActivity(new Intent(activity, IndexAct.class));
        activity.finish();
    }

    /**
     * 退出登录: 清除密码和医生信息, 退出IM, 回到登录页
     */
    public static void logout(BaseActivity activity) {
        // The password is blanked but the login name stays saved. The IM account and the pending
        // message list are cleared as well.
        SpUtils.put(activity, PASSWORD, "");
        GlobalApp.setSP(PASSWORD, "");
        GlobalApp.setUser_2(null);
        GlobalApp.setInService(0);
        IMUtil.account = null;
        IMUtil.offlineMessage.clear();
        // Passes true as the SDK's unbind argument. No callback is given, so the result is not
        // observed.
        EMClient.getInstance().logout(true, null);

        Intent intent = new Intent(activity, LoginLaunchActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
        // return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
