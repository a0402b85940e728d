// Stand-in for okhttputils (com.jrwd.okhttputils): a request that is handed on to okhttp3 asynchronously.
package com.jrwd.okhttputils.request;

import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.model.HttpHeaders;
import com.jrwd.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    protected String url;
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return this;
    }

    public BaseRequest params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest params(String key, File file) {
        params.put(key, file);
        return this;
    }

    /** Builds the okhttp3 request with its body. */
    protected abstract Request.Builder generateRequest();

    public void execute(final StringCallback callback) {
        callback.onBefore(this);
        Request.Builder builder = generateRequest().url(url);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Request request = builder.build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, call, response, body, null);
                    } else {
                        // A non-2xx answer counts as a failure with a null body, so the callback
                        // sees it only in onAfter, with e set.
                        deliver(callback, call, response, null, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    deliver(callback, call, response, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final StringCallback callback, final Call call, final Response response,
                         final String body, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    // isFromCache is always false because this stub has no cache, unlike
                    // okhttputils with its cache modes.
                    callback.onResponse(false, body, call.request(), response);
                }
                callback.onAfter(false, body, call, response, e);
            }
        });
    }
}
