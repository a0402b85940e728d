// Stand-in for the Hyphenate IM SDK (com.hyphenate): the client, kept in memory with no cloud; results come on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_NOT_LOGIN = 201;

    /** Every callback and listener of the stand-in runs here. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final EMClient instance = new EMClient();

    private volatile String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private EMCallManager callManager = new EMCallManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** Starts afresh: nobody signed in, no listeners, groups or call. */
    public void init(Context context, EMOptions options) {
        currentUser = null;
        chatManager = new EMChatManager();
        groupManager = new EMGroupManager();
        callManager = new EMCallManager();
    }

    /** Accounts are lower case, as the patient ids the app sends to. */
    public void login(String userName, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            error(callback, INVALID_USER_NAME, "Invalid user name");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            error(callback, INVALID_PASSWORD, "Invalid password");
            return;
        }
        currentUser = userName.toLowerCase();
        success(callback);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        success(callback);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    static void success(final EMCallBack callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    static void error(final EMCallBack callback, final int code, final String error) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, error);
            }
        });
    }
}
