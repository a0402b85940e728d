/*
 * Assembles the device and user fields sent with requests, building a new map on every call.
 */
package com.raltafen.yunhis_doctor.mange;

import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.jrwd.okhttputils.model.HttpHeaders;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    private static HttpHeaders httpHeaders;
    public static Map<String,Object> getDeviceInfo(){
        Map<String,Object> m = new HashMap<>();
        m.put("check","CHECK_PLACEHOLDER");
        // The suffix is (random*9+1)*100 truncated, which lies in 100..999; for example, random
        // 0.5 gives 5.5*100 = 550.
        m.put("id",System.currentTimeMillis()+"-"+((int)((Math.random()*9+1)*100)));//设备唯一码
        m.put("mac","");//设备mac地址
        m.put("platform","android");//设备平台
        m.put("token","TOKEN_PLACEHOLDER");
        m.put("userId", GlobalApp.getUserId_2());//身份id
        return m;
    }
}
