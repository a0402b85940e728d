/*
 * Judges a URL by its scheme alone, without contacting the network. An empty string gives false,
 * http and https give true, and a malformed URL throws.
 */
package com.raltafen.yunhis_doctor.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;

/**
 * 网络地址
 */
public class NetworkUtil {

    /**
     * 是否为可加载的网络图片地址 (只看地址, 不访问网络)
     */
    public static boolean isImagesTrue(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String protocol = new URL(url).getProtocol();
        // Other schemes, such as ftp, give false here.
        return protocol.equals("http") || protocol.equals("https");
    }
}
