// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent): connects at once and answers each handler on the main thread.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** Result codes: 0 is success. */
    private static final int SUCCESS = 0;
    private static final int NO_INIT = -1000;
    private static final int NOT_CONNECTED = -1005;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;
    private static volatile boolean connected;

    public static boolean init(Application app) {
        initialized = true;
        connected = false;
        return true;
    }

    /**
     * The activity goes unused, and success depends only on init having run; the real agent
     * connects to HMS on the device first.
     */
    public static void connect(Activity activity, final ConnectHandler handler) {
        final int rst = initialized ? SUCCESS : NO_INIT;
        connected = rst == SUCCESS;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(rst);
            }
        });
    }

    public static final class Push {

        public static void getToken(final GetTokenHandler handler) {
            final int rst = connected ? SUCCESS : NOT_CONNECTED;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(rst);
                }
            });
        }
    }
}
