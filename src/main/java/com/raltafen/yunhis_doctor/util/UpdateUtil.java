/*
 * Checks the server for a newer build and installs it. checkUpdate posts the platform and the
 * current versionCode. When the reply asks for an update, a dialog offers it; accepting downloads
 * the APK on a background thread through FileCacheUtil.saveBitmap and then hands back to the
 * delivery thread. That step sets apkFile and resets installRequested before checkIsAndroidO
 * chooses between asking for install permission and launching the installer. checkIsAndroidO is
 * public and reads only the two static fields, so it can be called again later, such as after a
 * permission result.
 */
package com.raltafen.yunhis_doctor.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新: 询问服务器最新版本, 提示后下载安装包并安装
 */
public class UpdateUtil {

    /**
     * Null until a download succeeds; checkIsAndroidO does nothing before then.
     */
    private static File apkFile;//下载好的安装包
    /**
     * Set on the first permission request after each download, so the request is made at most once
     * per download. A later call without permission shows a toast instead.
     */
    private static boolean installRequested;//已申请过安装权限

    public static String getVersionName() throws PackageManager.NameNotFoundException {
        return getPackageInfo().versionName;
    }

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return GlobalApp.context.getPackageManager().getPackageInfo(GlobalApp.context.getPackageName(), 0);
    }

    public static void checkUpdate(final Activity activity) {
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("platform", "android");
        try {
            // If the package lookup fails, versionCode is left out and the check still goes ahead.
            req.put("versionCode", getPackageInfo().versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("req", req);
        // The URL is the configured server address plus a fixed path.
        OkHttpUtils.post(GlobalApp.server + "/api/app/version.json")
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject result = new JSONObject(s);
                            // Any parse error or missing field is caught and printed, so a
                            // malformed reply shows no dialog.
                            if (result.getInt("status") == 200) {
                                JSONObject version = result.getJSONObject("object");
                                // optInt gives 0 when update is absent, which means no update. The
                                // dialog is skipped if the activity is finishing, since the reply
                                // arrives later.
                                if (version.optInt("update") == 1 && !activity.isFinishing()) {
                                    showUpdateDialog(activity, version.optString("versionName"),
                                            version.optString("content"), version.optString("url"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static void showUpdateDialog(final Activity activity, String versionName, String content, final String url) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    //下载到应用的下载目录, 完成后安装
    private static void download(final String url) {
        // An empty download URL does nothing, not even the toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Toast.makeText(GlobalApp.context, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The external cache is preferred; the app's internal cache is used when it is
                // unavailable.
                File dir = GlobalApp.context.getExternalCacheDir() != null ? GlobalApp.context.getExternalCacheDir() : GlobalApp.context.getCacheDir();
                // saveBitmap serves as a generic download here. The fixed name with cover true
                // overwrites any earlier package, and null means the download failed.
                final String path = FileCacheUtil.saveBitmap(url, "yunhis_doctor.apk", dir.getAbsolutePath(), true);
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            Toast.makeText(GlobalApp.context, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        apkFile = new File(path);
                        // Resetting the flag lets each new download ask for permission once more.
                        installRequested = false;
                        checkIsAndroidO();
                    }
                });
            }
        }).start();
    }

    /**
     * Android 8.0 起安装需要"安装未知应用"权限, 没有时向 IndexAct 申请一次 (它的结果会再调用这里)
     */
    public static void checkIsAndroidO() {
        if (apkFile == null) {
            return;
        }
        // Before Android 8.0, or once the user has allowed installs from this app, the installer
        // is launched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !GlobalApp.context.getPackageManager().canRequestPackageInstalls()) {
            // The request needs a live IndexAct. With no instance, or after one request has
            // already been made, only the toast is shown.
            if (!installRequested && IndexAct.getInstance() != null) {
                installRequested = true;
                ActivityCompat.requestPermissions(IndexAct.getInstance(),
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, IndexAct.INSTALL_PACKAGES_REQUESTCODE);
            } else {
                Toast.makeText(GlobalApp.context, "未允许安装应用, 无法更新", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        install();
    }

    private static void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the application context, not an activity, starts the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Apps targeting Android 7.0 or later may not pass a file: Uri to another app, so a
            // FileProvider content Uri under this authority is used and read access is granted.
            // Older versions take the plain file Uri.
            uri = FileProvider.getUriForFile(GlobalApp.context, "com.raltafen.yunhis_doctor.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        GlobalApp.context.startActivity(intent);
    }
}
