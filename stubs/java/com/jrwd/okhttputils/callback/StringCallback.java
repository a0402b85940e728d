// Stand-in for okhttputils (com.jrwd.okhttputils): callback of a request whose body is read as a string.
package com.jrwd.okhttputils.callback;

import com.jrwd.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

    /** Runs on the calling thread before the request goes out. */
    public void onBefore(BaseRequest request) {
    }

    /** A 2xx answer: its body as a string. */
    public abstract void onResponse(boolean isFromCache, String s, Request request, Response response);

    /** Runs last on every outcome; s is null and e set when the request failed. */
    public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
    }
}
