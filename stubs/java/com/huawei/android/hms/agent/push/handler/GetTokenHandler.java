// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent): result of asking for the push token, 0 = success.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rtnCode);
}
