// Stand-in for okhttputils (com.jrwd.okhttputils): one shared okhttp3 client, results delivered on the main thread.
package com.jrwd.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jrwd.okhttputils.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    /** The shared client needs nothing from the application; this only creates it. */
    public static void init(Application app) {
        getInstance();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }
}
