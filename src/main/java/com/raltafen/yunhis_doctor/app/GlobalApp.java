/*
 * Holds process-wide state in static fields: the server address, the app context, the SDK level,
 * local file paths, a preferences store, one Volley queue and the logged-in doctor. onCreate fills
 * these before any activity starts, then initialises HTTP, IM and push and registers a lifecycle
 * listener. initIM turns incoming IM messages and call changes into EventBus events for the
 * screens to handle. The doctor's id, organisation and department are read from the stored
 * DocInfo, and each getter returns null when no doctor is set.
 */
package com.raltafen.yunhis_doctor.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.huawei.android.hms.agent.HMSAgent;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.jrwd.okhttputils.OkHttpUtils;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.bo.DocInfo;
import com.raltafen.yunhis_doctor.event.AddMsgEvent;
import com.raltafen.yunhis_doctor.event.CallEvent;
import com.raltafen.yunhis_doctor.event.LastMsgEvent;
import com.raltafen.yunhis_doctor.event.NoReadMsgEvent;
import com.raltafen.yunhis_doctor.mange.ActivityLifecycleListener;
import com.raltafen.yunhis_doctor.mange.Constant;
import com.raltafen.yunhis_doctor.util.IMUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 应用入口: 保存登录的医生、服务器地址和本地路径, 初始化网络、IM 和推送
 */
public class GlobalApp extends Application {

    /**
     * Paths such as "/api/temp/sheet/list.json" are appended directly, so the address must not end
     * with a slash.
     */
    public static String server = "http://api.clinic.example:8084";//接口和网页的地址

    public static Context context;
    /**
     * Build.VERSION.SDK_INT; NewPrescriptionActivity compares it with 19 to choose how to run
     * script.
     */
    public static int version;//系统版本号

    //本地文件路径 (onCreate 中设置)
    public static String localBasePath;
    public static String localImagePath;
    public static String localVoicePath;
    public static String localAlbumPath;
    public static String inquiryLocalPath;//问诊单背景图
    /**
     * Joined onto localBasePath to form postLocalPath.
     */
    public static String postLocalFileName = "post.jpg";//头像文件名
    public static String postLocalPath;//头像

    /**
     * Null until onCreate runs, so getSP and setSP cannot be used before then.
     */
    private static SharedPreferences sp;
    /**
     * The single queue that addRequest feeds; it is created in onCreate.
     */
    private static RequestQueue requestQueue;

    //登录的医生
    private static DocInfo user;
    /**
     * Starts at 0, which means closed.
     */
    private static int inService;//是否开诊 0 关闭

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        version = Build.VERSION.SDK_INT;
        sp = getSharedPreferences("GlobalApp", Context.MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(context);

        File base = getExternalFilesDir(null);
        // getExternalFilesDir can return null when external storage is unavailable; the internal
        // files directory is used instead.
        if (base == null) {
            base = getFilesDir();
        }
        // The trailing slash lets the sub-paths below be formed by simple concatenation, e.g. base
        // + "/" + "image/".
        localBasePath = base.getAbsolutePath() + "/";
        localImagePath = localBasePath + "image/";
        localVoicePath = localBasePath + "voice/";
        localAlbumPath = localBasePath + "album/";
        // Creates the album folder and any missing parents; nothing happens if it already exists.
        new File(localAlbumPath).mkdirs();
        inquiryLocalPath = localBasePath + "select_background.png";
        postLocalPath = localBasePath + postLocalFileName;

        OkHttpUtils.init(this);
        // The IM client must be initialised before initIM attaches its listeners.
        EMClient.getInstance().init(this, new EMOptions());
        HMSAgent.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        initIM();
    }

    /**
     * IM 监听: 正在聊天的会话直接显示, 其它会话的消息留作离线消息 (未读); 首页都更新最新消息
     */
    private void initIM() {
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Each message in a batch is routed on its own, so one batch can feed both the
                // open chat and the unread count.
                for (EMMessage message : messages) {
                    String account = IMUtil.getAccount(message);
                    // The sender is matched case-insensitively against the open chat's account,
                    // and only while a ChatAct instance exists.
                    if (ChatAct.getInstance() != null && account.equalsIgnoreCase(IMUtil.sendAccount)) {
                        EventBus.getDefault().post(new AddMsgEvent(message));
                    } else {
                        IMUtil.offlineMessage.add(message);
                        // The count is taken after the add, so it already includes this message.
                        EventBus.getDefault().post(new NoReadMsgEvent(IMUtil.getNoReadCount()));
                    }
                    // Posted for every message, whichever branch it took, so the home list always
                    // shows the latest content.
                    EventBus.getDefault().post(new LastMsgEvent(getContent(message), account));
                }
            }
        });
        EMClient.getInstance().callManager().addCallStateChangeListener(new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, CallError error) {
                //对方接听
                if (callState == CallState.ACCEPTED) {
                    EventBus.getDefault().post(new CallEvent(1));
                }
            }
        });
    }

    //首页显示的最新消息
    private static String getContent(EMMessage message) {
        switch (message.getType()) {
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            default:
                // A text body returns its text; any other body type that is neither image nor
                // voice yields an empty string.
                if (message.getBody() instanceof EMTextMessageBody) {
                    return ((EMTextMessageBody) message.getBody()).getMessage();
                }
                return "";
        }
    }

    public static String getSP(String key) {
        // Returns null when the key was never stored.
        return sp.getString(key, null);
    }

    public static void setSP(String key, String value) {
        // apply() writes to disk in the background, but getSP sees the new value at once.
        sp.edit().putString(key, value).apply();
    }

    /**
     * 请求的公共部分, 每次返回新的 map
     */
    public static Map<String, Object> getDeviceInfo() {
        return Constant.getDeviceInfo();
    }

    public static void addRequest(Request<?> request) {
        requestQueue.add(request);
    }

    public static DocInfo getUser_2() {
        return user;
    }

    public static void setUser_2(DocInfo docInfo) {
        user = docInfo;
    }

    /**
     * Returns null when no doctor is set, and callers send that null in their requests.
     */
    public static String getUserId_2() {
        return user == null ? null : user.getUser_Id();
    }

    public static String getOrganId() {
        return user == null ? null : user.getOrgan_Id();
    }

    public static String getDeptId() {
        return user == null ? null : user.getDept_Id();
    }

    public static int isInService() {
        // 0 means closed.
        return inService;
    }

    public static void setInService(int inService) {
        GlobalApp.inService = inService;
    }
}
