// Stand-in for okhttputils (com.jrwd.okhttputils): request headers, name to value in insertion order.
package com.jrwd.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
