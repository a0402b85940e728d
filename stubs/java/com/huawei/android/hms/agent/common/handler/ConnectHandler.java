// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent): result of connecting, 0 = success.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
