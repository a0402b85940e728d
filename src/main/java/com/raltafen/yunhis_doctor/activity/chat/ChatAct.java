/*
 * Runs the chat screen for one Clinic record passed in the intent. It loads the message history
 * from the server into `list` and renders it through a CommonAdapter. It sends text, image, voice
 * and rich-card messages through the Hyphenate chat manager, and each confirmed send is appended
 * locally and mirrored to the server by submitServerMessage. Incoming messages arrive as
 * AddMsgEvent through EventBus and become rows in addMessage. Status actions (start or end a
 * clinic, follow-up, referral or group consultation) post to the server, copy the returned id,
 * status and counters into `clinic`, `now` and `total`, broadcast a status notice with sendText2,
 * and redraw the header with initTop. The `flag` extra (0, 1 or 2) picks the endpoints and the
 * request fields throughout.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.work.QuickReplyActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.bo.PatientInfo;
import com.raltafen.yunhis_doctor.event.AddMsgEvent;
import com.raltafen.yunhis_doctor.event.FinishConEvent;
import com.raltafen.yunhis_doctor.event.StartReferEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.ChatLogRes;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.IdRes;
import com.raltafen.yunhis_doctor.model.JudgeKaiFangModel;
import com.raltafen.yunhis_doctor.model.SheetIdRes;
import com.raltafen.yunhis_doctor.model.StartClinicRes;
import com.raltafen.yunhis_doctor.util.DateUtil;
import com.raltafen.yunhis_doctor.util.DensityUtil;
import com.raltafen.yunhis_doctor.util.FileAccessor;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.util.UploadImageUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RecordPopupWindow;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.raltafen.yunhis_doctor.view.TopView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.dialog.CustomDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.syvovex.popwindow.PopWindow;
import com.syvovex.popwindow.PopWindowItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity and overrides its hintKeyboard. Most server callbacks below write straight
 * into the shared fields `clinic`, `clinicId`, `now` and `total`, so the header and the permission
 * checks always read the state from the last successful response.
 */
public class ChatAct extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no chat screen
     * exists. If a second ChatAct is created, this holds only the newest one.
     */
    private static ChatAct instance = null;
    /**
     * These action codes are passed to showClinicDialog, which picks the prompt text and, on
     * confirm, the server call. They are plain instance fields, but they are only ever compared,
     * never reassigned.
     */
    private int END_CLINIC = 1;
    private int RETURN_CLINIC = 2;
    private int START_CLINIC = 3;
    private int START_FOLLOW = 4;
    private int END_FOLLOW = 5;
    private int END_CON = 6;
    private Context mContext;
    private RecordPopupWindow yyPupWindow;
    private PopWindow popWindow;
    /**
     * These ids are copied from the Clinic extra in initView. Every successful status-change
     * response overwrites `clinicId` with the id the server returns, so later requests use the new
     * value.
     */
    public String userId, userName, clinicId, doctorId, groupId, registerId;
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.ll_kuaisuhuifu)
    LinearLayout llKuaisuhuifu;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sendTextArea)
    RelativeLayout sendTextArea;
    /**
     * Both values are used only to build the history URL when `flag` is 0. A page length of 9999
     * fetches the whole history in one request, and nothing else in this class advances `pageNow`.
     */
    private int pageNow = 1, pageLen = 9999;
    /**
     * Backs the adapter. Send callbacks and addMessage append to it, and getChatList replaces its
     * whole content when the server returns at least one log. It must only be changed on the UI
     * thread, because the adapter reads it during layout.
     */
    private List<ChatLogRes.ObjectBean.ChatLogsBean> list = new ArrayList<>();
    /**
     * Holds the URLs of image messages in the order they appear, and the image viewer gets it as
     * "imageList". History, confirmed sends (the remote URL) and received messages all append to
     * it, and nothing clears it.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    @BindView(R.id.llTop)
    LinearLayout llTop;
    // 底部
    @BindView(R.id.sendText)
    EditText sendText;
    @BindView(R.id.swapVoiceBtn)
    ImageView swapVoiceBtn;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.extraActionBtn)
    ImageView extraActionBtn;
    @BindView(R.id.extraAction)
    LinearLayout extraAction;
    private CountDownTimer countDownTimer;
    @BindView(R.id.countdownTime)
    TextView countdownTime;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_hint)
    LinearLayout llHint;
    @BindView(R.id.clinicType)
    TextView clinicType;
    @BindView(R.id.ll_start_clinic)
    LinearLayout llStartClinic;
    @BindView(R.id.ll_end_clinic)
    LinearLayout llEndClinic;
    @BindView(R.id.ll_start_suifang)
    LinearLayout llStartSuifang;
    @BindView(R.id.ll_end_suifang)
    LinearLayout llEndSuifang;
    @BindView(R.id.ll_huizhen_team)
    LinearLayout llHuizhenTeam;
    @BindView(R.id.tv_timeout)
    TextView tvTimeout;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.remainNumber)
    TextView remainNumber;
    @BindView(R.id.ll_lishijilu)
    LinearLayout llLishijilu;
    @BindView(R.id.ll_huanzhezishu)
    LinearLayout llHuanzhezishu;
    @BindView(R.id.jiankangdangan)
    LinearLayout llJiankangdangan;
    /**
     * Message counters from the server. The header shows `total - now`, clamped at zero, as the
     * number of messages left. Incoming messages increment `now`. Sending during follow-up resets
     * `now` to 0, and the end-type status calls reset both counters.
     */
    private int now, total;
    private CommonAdapter commonAdapter;
    private Clinic clinic;
    /**
     * The live amplitude poller for the current recording. startRecord schedules it, and
     * stopRecord cancels it by cancelling `recorderTime`.
     */
    private RecorderTask recorderTask;
    /**
     * Starts false and becomes true only when the IS_KAIFANG response succeeds and its object
     * equals the string "true". Until then the ll_bianzhengkaifang action only shows a toast.
     */
    private boolean isKaiFang = false;
    @BindView(R.id.ll_wenzhenbiao)
    LinearLayout llWenzhenbiao;
    @BindView(R.id.ll_bianzhengkaifang)
    LinearLayout llBianzhengkaifang;
    @BindView(R.id.ll_paizhaokaifang)
    LinearLayout llPaizhaokaifang;
    @BindView(R.id.ll_menzhenjiahao)
    LinearLayout llMenzhenjiahao;
    @BindView(R.id.ll_yuyintonghua)
    LinearLayout llYuyintonghua;
    @BindView(R.id.ll_yuyin)
    LinearLayout llYuyin;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.ll_huanjiawenzhang)
    LinearLayout llHuanjiawenzhang;

    /**
     * Created lazily by startRecord, and released and set to null by stopRecord, so a new recorder
     * is built for each press. RecorderTask reads this field from the timer thread and returns
     * early when it is null.
     */
    private MediaRecorder mMediaRecorder;

    public final static String INQUIRY_FORM_ITEM = "INQUIRY_FORM_ITEM";

    // 页面返回的 resultCode / requestCode
    public final static int INQUIRY_LIST_BEFORE_SEND = 10;
    public final static int QUICK_REPLY_ACTIVITY = 30;
    public final static int PRESCRIPTION_BEFORE_SEND = 70;
    public final static int CUT_IN_ACTIVITY = 50;
    public final static int ARTICLE_LIST_BEFORE_SEND = 90;
    public final static int RECOMMENDATION_ACTIVITY = 110;
    public final static int Single_Image = 120;

    /**
     * Message kinds as stored in Msg_Type on ChatLogsBean. getType maps the first four to the
     * string keys used in the adapter switch. SYSTEM rows are handled before that switch.
     */
    public final static int TEXT = 1; //文字
    public final static int VOICE = 2; //语音
    public final static int IMAGE = 4; //图片
    public final static int RICH_TEXT = 8; //富文本
    public final static int SYSTEM = 99; //系统消息

    /**
     * The eight values bound the seven amplitude bands used by displayAmplitude. Band i covers the
     * range from `ampValue[i]` inclusive to `ampValue[i+1]` exclusive and shows `ampIcon[i]`, so
     * the two arrays must keep lengths n+1 and n.
     */
    private final static int[] ampValue = {0, 15, 30, 45, 60, 75, 90, 100};
    private final static int[] ampIcon = {
            R.drawable.amp1,
            R.drawable.amp2,
            R.drawable.amp3,
            R.drawable.amp4,
            R.drawable.amp5,
            R.drawable.amp6,
            R.drawable.amp7,
    };

    /**
     * String keys returned by getType and matched as case labels in the adapter's switch. Changing
     * one without the other makes that message kind fall through to the default branch and show
     * nothing.
     */
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_VOICE = "VOICE";

    public static final String IMAGE_TAG = "[图片]";
    public static final String VOICE_TAG = "[语音]";
    public static final String APPLICATION_TAG = "[申请]";

    /**
     * Used in two ways: as the attribute key on outgoing messages, where the value "1" means plain
     * text and "8" means a rich card, and as the adapter case label for rich rows. addMessage
     * reads the same key to tell the two apart.
     */
    public static final String RICH_INFP = "RICH";
    public static final String SELF_REPORT_FLAG = "自述表";
    public static final String SELF_REPORT_DESC = "问诊自述表已成功提交，等待医生查看";
    /**
     * These prefixes start the URL stored under EXT_OPTS_URL. The adapter tests them with
     * contains() in a fixed order (inquiry form, prescription, article, cut-in, recommendation,
     * history, clinic), so the first prefix found picks the icon and the target screen.
     */
    public static final String INQUIRY_FORM_FLAG = "sheet://";
    public static final String INQUIRY_FORM_TAG = "[问诊表]";
    public static final String INQUIRY_FORM_UNFILL_DESC = "请填写问诊单，以便医生全面了解您的情况";
    public static final String INQUIRY_FORM_FILLED_DESC = "问诊单已成功发送至医生";
    public static final String PRESCRIPTION_FLAG = "prescription://";
    public static final String PRESCRIPTION_TAG = "[处方]";
    public static final String PRESCRIPTION_DESC = "已为您制定个人调治方案，请查收";
    public static final String CUT_IN_FLAG = "cutting://";
    public static final String CUT_IN_TAG = "[门诊加号]";
    public static final String CUT_IN_DESC = "已为您开具门诊加号单，请查看";
    public static final String ARTICLE_FLAG = "article://";
    public static final String ARTICLE_TAG = "[患教文章]";
    public static final String ARTICLE_DESC = "医生为您推荐阅读：";
    public static final String RECOMMENDATION_FLAG = "recommendation://";
    public static final String RECOMMENDATION_TAG = "[严选推荐]";
    public static final String HISTORY_FLAG = "history://";
    public static final String CLINIC_FLAG = "clinic://";

    /**
     * These keys are used both as message attributes when sending and as JSON keys in Ext_Opts.
     * addMessage copies the attributes into the JSON, and the adapter reads that JSON back.
     */
    public static final String EXT_OPTS_URL = "url";
    public static final String EXT_OPTS_TITLE = "title";
    public static final String EXT_OPTS_DESC = "desc";

    public static final String EXT_OPTS_IS_FILLED = "filled";

    public static final String EXT_OPTS_IS_FILLED_FLAG = "inquiry form filled";

    /**
     * A single shared player for voice playback. The voice click handler stops, resets and
     * releases it, sets it to null, and builds a new one for each clip, so at most one clip plays
     * at a time.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AnimationDrawable anim;
    private AnimationDrawable anim2;

    /**
     * The adapter position of the clip started most recently. Tapping the same row while it still
     * plays stops it and sets this to -1, so the next tap starts playback again.
     */
    private int voicePosition;
    /**
     * Evaluated once, when the activity is constructed. startRecord creates the directory on first
     * use and writes each recording here.
     */
    private String audioSaveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiodemo/";
    private ImageView mVoiceHintAnim;

    private String filePath;
    private Timer recorderTime;
    /**
     * Set on ACTION_DOWN and in stopRecord. Their difference decides whether a recording is too
     * short to send, and gives the whole-second duration used in sendVoice.
     */
    private long voiceStartTime = 0;
    private long voiceEndTime = 0;
    private String fileName;
    /**
     * Read from the "flag" intent extra and defaults to 0. The value 1 selects the referral
     * endpoints (startRefer, endRefer) and 2 selects group consultation; any other value uses the
     * standard clinic endpoints.
     */
    private int flag;
    /**
     * True only when a group id exists and `flag` is 2. It sets every outgoing message's chat type
     * to GroupChat and turns on the name and title row in each chat bubble.
     */
    private boolean isGroup = false;
    /**
     * Null until getSheetId's response arrives. It is passed unchanged to
     * DisplayInquiryFormActivity, so tapping ll_huanzhezishu early sends a null sheetId.
     */
    private String sheetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_chat);
        // Registered here and unregistered in onDestroy, so AddMsgEvent only reaches this screen
        // while it exists.
        EventBus.getDefault().register(this);
        // Binding must come before the init calls, because each of them touches the @BindView
        // fields.
        ButterKnife.bind(this);
        mContext = this;
        instance = this;
        // initView must run first. It reads `clinic` and `flag` from the intent, and initData,
        // initPopWindow, the adapter and getChatList all depend on those fields.
        initView();
        initData();
        initEvent();
        initPopWindow();
        initRecyclerView();
        getChatList();
    }

    /**
     * Returns the screen created most recently, or null after onDestroy. Callers must check for
     * null before calling its public send methods.
     */
    public static ChatAct getInstance() {
        return instance;
    }
    private void initView() {
        // Sets the title bar, whose left button finishes the activity. The title text is replaced
        // by the user's name a few lines below.
        topView.init(true, R.string.patient_clinic, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
        // The intent must carry a Clinic under "clinic", because every line after this reads it.
        // `flag` defaults to 0, which selects the standard clinic endpoints.
        clinic = (Clinic) getIntent().getSerializableExtra("clinic");
        flag = getIntent().getIntExtra("flag", 0);
        userId = clinic.getUser_Id();
        userName = clinic.getUser_Name();
        clinicId = clinic.getClinic_Id();
        groupId = clinic.getGroup_Id();
        doctorId = clinic.getDoctor_Id();
        registerId = clinic.getRegister_Id();
        topView.setTitleText(clinic.getUser_Name());
        // Sets the target of every outgoing message and of the voice call. A non-empty group id
        // wins; otherwise the register id is used in lower case. For example, groupId "" with
        // registerId "AB12" gives "ab12". `registerId` must therefore be non-null whenever there
        // is no group id.
        IMUtil.sendAccount = !TextUtils.isEmpty(groupId) ? groupId : registerId.toLowerCase();

        // Group mode needs both a group id and `flag` 2. The self-report sheet id is fetched only
        // in this mode, for the ll_huanzhezishu shortcut.
        if (!TextUtils.isEmpty(groupId) && flag == 2) {
            isGroup = true;
            getSheetId();
        }
        // Lets the input wrap and grow downward, up to 220 pixels, before it scrolls internally.
        sendText.setHorizontallyScrolling(false);
        sendText.setMaxLines(Integer.MAX_VALUE);
        sendText.setMaxHeight(220);

        // Asynchronous: `isKaiFang` stays false until the response arrives, so a tap on the
        // ll_bianzhengkaifang action that comes earlier is refused.
        getKaiFang();
    }

    private void initData() {
        topView.setRightTextVisvible(View.GONE);
        // Decides the title bar's right action. Clinic type 4 with a group shows the
        // end-consultation text only to the owning doctor and only before the clinic has ended.
        // Any type other than 7 shows "···", which opens the menu. Type 7 shows nothing.
        if (clinic.getClinic_Type() == 4 && !TextUtils.isEmpty(groupId)) {
            topView.setRightTextVisvible(View.GONE);
            if (clinic.getStatus() != TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC && clinic.getDoctor_Id().equals(GlobalApp.getUserId_2())) {
                topView.setRightText("结束会诊");
                topView.setRightTextVisvible(View.VISIBLE);
                // In this branch the only action is the END_CON confirmation dialog. When the user
                // confirms, finishCon runs.
                topView.setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClinicDialog(END_CON);
                    }
                });
            }

        } else if (clinic.getClinic_Type() != 7) {
            topView.setRightTextVisvible(View.VISIBLE);
            topView.setRightText("···");
            // The listener reads `popWindow` at tap time, so it works even though initPopWindow
            // builds the menu after initData returns.
            topView.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anchors the menu to the top right of the title bar, 70dp down, converted to
                    // pixels for the screen density.
                    popWindow.showAtLocation(topView, Gravity.TOP | Gravity.RIGHT, 0, DensityUtil.dip2px(mContext, 70));
                }
            });
        } else {
            topView.setRightTextVisvible(View.GONE);
        }
    }

    private void initPopWindow() {
        // The recording hint window is built once and then reused for every press.
        // `mVoiceHintAnim` points into its content view, and RecorderTask and displayAmplitude
        // draw the level on it.
        if (yyPupWindow == null) {
            yyPupWindow = new RecordPopupWindow(View.inflate(this, R.layout.layout_yuyin_hint, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mVoiceHintAnim = (ImageView) yyPupWindow.getContentView().findViewById(R.id.voice_rcd_hint_anim);
        }

        // Builds the overflow menu. Each item checks the clinic status at tap time, not at build
        // time, so the same menu follows later status changes.
        List<PopWindowItem> list = new ArrayList<>();
        list.add(new PopWindowItem("退诊", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal is allowed only before or during the clinic. In any other state a
                // toast explains the refusal and no request is sent.
                if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC || clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC) {
                    showClinicDialog(RETURN_CLINIC);

                } else {
                    ToastUtils.showShort(mContext, "当前状态不能退诊");
                }
                popWindow.dismiss();
            }
        }));
        list.add(new PopWindowItem("转诊", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the clinic is ready, the session must be started first. With re = 1, the
                // success handler of startRefer or startClinic opens WriteReferralAct once the new
                // clinic id is known. During the clinic, the referral form opens at once.
                if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC) {
                    hintKeyboard();
                    if (flag == 1) {
                        // 是转诊
                        startRefer(1);
                    } else {
                        startClinic(true, 1);
                    }
                } else if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC) {
                    Intent intent = new Intent(mContext, WriteReferralAct.class);
                    intent.putExtra("clinic", clinic);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "该状态下不能转诊", Toast.LENGTH_LONG).show();
                }
                popWindow.dismiss();
            }
        }));

        list.add(new PopWindowItem("会诊", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has the same shape as the referral item, but passes re = 2. The start handlers
                // open a screen only for re = 1, so here a ready clinic is just started, and the
                // consultation form opens only once the clinic is in progress.
                if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC) {
                    hintKeyboard();
                    if (flag == 1) {
                        startRefer(2);
                    } else {
                        startClinic(true, 2);
                    }
                } else if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC) {
                    Intent intent = new Intent(mContext, WriteConsulAct.class);
                    intent.putExtra("clinic", clinic);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "该状态下不能会诊", Toast.LENGTH_LONG).show();
                }
                popWindow.dismiss();
            }
        }));
        // The note editor is offered only in mode 0. It edits the note keyed by the register id.
        if (flag == 0) {
            list.add(new PopWindowItem("备注", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UpdatePatientNoteAct.class);
                    intent.putExtra("id", clinic.getRegister_Id());
                    startActivity(intent);
                    popWindow.dismiss();
                }
            }));
        }
        popWindow = new PopWindow(this, null, list);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        // Focusing the input hides the voice and extra panels and resets both toggle icons, so
        // only one input mode is visible at a time.
        sendText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llYuyin.setVisibility(View.GONE);
                    extraAction.setVisibility(View.GONE);
                    extraActionBtn.setImageResource(R.drawable.im_jiahao);
                    swapVoiceBtn.setImageResource(R.drawable.im_yuyin);
                }
            }
        });
        //        软键盘右下角控制
        sendText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send key consumes the event even when judgeStatus refuses, so the
                // keyboard does not insert a newline. A refusal may open a start-clinic or
                // start-follow-up dialog instead.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (judgeStatus(TEXT)) {
                        sendText(sendText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        // Press and hold to record; releasing sends the recording. See `onTouchListener` below.
        ivVoice.setOnTouchListener(onTouchListener);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Stacking from the end keeps a short history near the input bar, and a long history opens
        // at the newest message.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        commonAdapter = new CommonAdapter<ChatLogRes.ObjectBean.ChatLogsBean>(mContext,
                R.layout.item_chatlog, list) {
            @Override
            protected void convert(ViewHolder holder, final ChatLogRes.ObjectBean.ChatLogsBean chatLog, final int position) {
                // `isSell` is true when the current user is the receiver. It only affects system
                // rows, which are shown only to their receiver and only when they have content;
                // otherwise the whole row is hidden.
                boolean isSell = chatLog.getReceiver_Id().equals(GlobalApp.getUserId_2());
                if (chatLog.getMsg_Type() == 99) {
                    if (isSell && !TextUtils.isEmpty(chatLog.getMsg_Content())) {
                        holder.setVisible(R.id.rl_log, true);
                        holder.setVisible(R.id.tv_sys_msg, true);
                        holder.setVisible(R.id.iv_left, false);
                        holder.setVisible(R.id.iv_right, false);
                        holder.setVisible(R.id.message_text, false);
                        holder.setVisible(R.id.ll_img, false);
                        holder.setVisible(R.id.message_voice, false);
                        holder.setVisible(R.id.message_rich, false);
                        holder.setText(R.id.tv_sys_msg, chatLog.getMsg_Content());
                    } else {
                        holder.setVisible(R.id.tv_sys_msg, false);
                        holder.setVisible(R.id.rl_log, false);
                    }
                } else {
                    holder.setVisible(R.id.rl_log, true);
                    holder.setVisible(R.id.tv_sys_msg, false);
                    // 是否为自己发送的消息
                    final Boolean body = chatLog.getSender_Id() == null || chatLog.getSender_Id().equals(GlobalApp.getUserId_2());
                    String richValue = "";
                    String desc = "";
                    boolean isFilled = false;
                    final TextView tv_doctor_name = (TextView) holder.getView(R.id.tv_doctor_name);
                    final TextView tv_doctor_tag = (TextView) holder.getView(R.id.tv_doctor_tag);
                    // In group mode each bubble shows a name and a title. The name falls back to
                    // the current user's own name when the row carries no sName, which is the case
                    // for rows this screen created itself.
                    if (isGroup) {
                        holder.setVisible(R.id.ll_tag, true);
                        if (!TextUtils.isEmpty(chatLog.getsName())) {
                            tv_doctor_name.setText(chatLog.getsName());
                        } else {
                            tv_doctor_name.setText(GlobalApp.getUser_2().getName());
                        }
                        if (body) {
                            // For the user's own messages the tag reads "主诊" when the current user
                            // owns the clinic, and shows their job title otherwise. sendUserData
                            // applies the same rule to the sender_jobTitle attribute.
                            if (clinic.getDoctor_Id().equals(GlobalApp.getUserId_2())) {
                                tv_doctor_tag.setText("主诊");
                            } else {
                                tv_doctor_tag.setText(GlobalApp.getUser_2().getJob_Title());
                            }
                        } else {
                            // A sender matching the clinic's user id is labelled "患者", shown by
                            // the clinic's user name, and their picture is loaded into iv_right.
                            // Any other sender is labelled "主诊" if they own the clinic, or by the
                            // job title carried on the row.
                            if (chatLog.getSender_Id().equals(clinic.getUser_Id())) {
                                tv_doctor_tag.setText("患者");
                                tv_doctor_name.setText(ChatAct.this.clinic.getUser_Name());
                                Glide.with(mContext).load(ChatAct.this.clinic.getImgUrl()).apply(new RequestOptions().placeholder(R.drawable.huanzhe_moren).
                                        error(R.drawable.huanzhe_moren))
                                        .into((RoundImageView) holder.getView(R.id.iv_right));
                            } else {
                                if (clinic.getDoctor_Id().equals(chatLog.getSender_Id())) {
                                    tv_doctor_tag.setText("主诊");
                                } else {
                                    tv_doctor_tag.setText(chatLog.getJob_title());
                                }
                            }
                        }
                    } else {
                        holder.setVisible(R.id.ll_tag, false);
                    }
                    LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_data);
                    // Own messages are aligned right with the right avatar, and others are aligned
                    // left with the left avatar. Both avatars are still loaded below whichever
                    // side is visible.
                    if (body) {
                        linearLayout.setGravity(Gravity.RIGHT);
                        holder.setVisible(R.id.iv_left, false);
                        holder.setVisible(R.id.iv_right, true);
                    } else {
                        linearLayout.setGravity(Gravity.LEFT);
                        holder.setVisible(R.id.iv_left, true);
                        holder.setVisible(R.id.iv_right, false);
                    }
                    // The left avatar loads the row's sImg. The placeholder and error image depend
                    // on the clinic user's gender: 1 uses the first image, and any other value
                    // uses the second.
                    if (clinic.getUser_Gender() == 1) {
                        // 男性
                        Glide.with(mContext).load(chatLog.getSImg()).apply(new RequestOptions().placeholder(R.mipmap.huanzhemorentouxiang).error(R.mipmap.huanzhemorentouxiang))
                                .into((RoundImageView) holder.getView(R.id.iv_left));
                    } else {
                        // 女性
                        Glide.with(mContext).load(chatLog.getSImg()).apply(new RequestOptions().placeholder(R.mipmap.huanzhenvtouxiang).error(R.mipmap.huanzhenvtouxiang))
                                .into((RoundImageView) holder.getView(R.id.iv_left));
                    }
                    // Falls back to the default picture when there is no logged-in user object, so
                    // the right avatar always has an image.
                    if (GlobalApp.getUser_2() != null) {
                        Glide.with(mContext).load(GlobalApp.getUser_2().getPic_Url()).apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren))
                                .into((RoundImageView) holder.getView(R.id.iv_right));
                    } else {
                        Glide.with(mContext).load(R.drawable.yishen_moren).apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren))
                                .into((RoundImageView) holder.getView(R.id.iv_right));
                    }
                    // Only rich rows have Ext_Opts. The url selects the card kind, the title
                    // becomes `desc`, and "filled" drives the inquiry form text. If parsing fails,
                    // `richValue` stays "", so none of the prefix branches below match.
                    if (chatLog.getMsg_Type() == RICH_TEXT) {
                        try {
                            JSONObject exOpt = new JSONObject(chatLog.getExt_Opts());
                            if (exOpt.has(EXT_OPTS_URL)) {
                                richValue = exOpt.getString(EXT_OPTS_URL);
                            }
                            if (exOpt.has(EXT_OPTS_TITLE)) {
                                desc = exOpt.getString(EXT_OPTS_TITLE);
                            }
                            if (exOpt.has(EXT_OPTS_DESC)) {
                                exOpt.getString(EXT_OPTS_DESC);
                            }
                            if (exOpt.has(EXT_OPTS_IS_FILLED)) {
                                isFilled = exOpt.getBoolean(EXT_OPTS_IS_FILLED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isFilled = false;
                        }

                    }
                    // getType returns "" for any kind it does not know. The switch then takes the
                    // default branch and leaves the content views as the recycled holder last had
                    // them.
                    switch (getType(chatLog.getMsg_Type())) {
                        case TYPE_TEXT:
                            holder.setVisible(R.id.message_text, true);
                            holder.setVisible(R.id.ll_img, false);
                            holder.setVisible(R.id.message_voice, false);
                            holder.setVisible(R.id.message_rich, false);
                            holder.setText(R.id.message_text, chatLog.getMsg_Content());
                            // Green bubbles mark own messages and the plain background marks
                            // others. The same rule is used in every branch of this switch.
                            if (body) {
                                holder.setBackgroundRes(R.id.message_text, R.drawable.message_bg_green);
                            } else {
                                holder.setBackgroundRes(R.id.message_text, R.drawable.message_bg);
                            }
                            break;
                        case TYPE_IMAGE:
                            holder.setVisible(R.id.ll_img, true);
                            holder.setVisible(R.id.message_text, false);
                            holder.setVisible(R.id.message_voice, false);
                            holder.setVisible(R.id.message_rich, false);
                            LinearLayout linearLayout1 = (LinearLayout) holder.getView(R.id.ll_img);
                            if (body) {
                                linearLayout1.setGravity(Gravity.RIGHT);
                                holder.setBackgroundRes(R.id.message_text, R.drawable.message_bg_green);
                            } else {
                                linearLayout1.setGravity(Gravity.LEFT);
                                holder.setBackgroundRes(R.id.message_text, R.drawable.message_bg);
                            }
                            Glide.with(mContext).load(chatLog.getMsg_File_Url())
                                    .apply(new RequestOptions().placeholder(R.mipmap.icon_error_img).error(R.mipmap.icon_error_img))
                                    .into((ImageView) holder.getView(R.id.message_image));
                            // Opens the viewer on the whole `imgList`, at the first index whose
                            // URL equals this row's URL. If the URL is not in the list, the viewer
                            // starts with no list and no position extras.
                            holder.setOnClickListener(R.id.message_image, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
//                                    展示图片
                                    Intent intent = new Intent(mContext, ShowUrlImageAct.class);
                                    for (int i = 0; i < imgList.size(); i++) {
                                        if (imgList.get(i).equals(chatLog.getMsg_File_Url())) {
                                            intent.putStringArrayListExtra("imageList", imgList);
                                            intent.putExtra("position", i);
                                            break;
                                        }
                                    }
                                    startActivity(intent);
                                }
                            });
                            break;
                        case TYPE_VOICE:
                            holder.setVisible(R.id.message_voice, true);
                            holder.setVisible(R.id.ll_img, false);
                            holder.setVisible(R.id.message_text, false);
                            holder.setVisible(R.id.message_rich, false);
                            if (body) {
                                holder.setVisible(R.id.ll_voice_fa, true);
                                holder.setVisible(R.id.ll_voice_shou, false);
                                holder.setBackgroundRes(R.id.message_voice, R.drawable.message_bg_green);
                            } else {
                                holder.setVisible(R.id.ll_voice_fa, false);
                                holder.setVisible(R.id.ll_voice_shou, true);
                                holder.setBackgroundRes(R.id.message_voice, R.drawable.message_bg);
                            }
                            // A size of 0 means the duration is not known yet. The labels stay
                            // hidden until it is worked out from the downloaded file.
                            if (chatLog.getMsg_File_Size() == 0) {
                                holder.setVisible(R.id.msg_voice_time2, false);
                                holder.setVisible(R.id.msg_voice_time, false);
                            } else {
                                holder.setVisible(R.id.msg_voice_time2, true);
                                holder.setVisible(R.id.msg_voice_time, true);
                                holder.setText(R.id.msg_voice_time2, String.valueOf(chatLog.getMsg_File_Size() + "''"));
                                holder.setText(R.id.msg_voice_time, String.valueOf(chatLog.getMsg_File_Size() + "''"));
                            }
                            final ImageView voice_img_fa = (ImageView) holder.getView(R.id.voice_img_fa);
                            final ImageView voice_img_shou = (ImageView) holder.getView(R.id.voice_img_shou);
                            // 本地无缓存时下载语音
                            if (TextUtils.isEmpty(chatLog.getLocal_voice_file())) {
                                String[] sss = chatLog.getMsg_File_Url().split("/");
                                String filenames = sss[sss.length - 1];
                                final String filepaths = GlobalApp.localVoicePath + filenames;
                                final File file = new File(filepaths);
                                if (!file.exists()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String localPath = FileCacheUtil.saveVoice(chatLog.getMsg_File_Url(), GlobalApp.localVoicePath);
                                                chatLog.setLocal_voice_file(localPath);
                                                if (chatLog.getMsg_File_Size() == 0) {
                                                    final int voice_time = FileCacheUtil.getAmrDuration(new File(localPath));
                                                    chatLog.setMsg_File_Size(voice_time);
                                                    // The holder views can only be changed on the UI
                                                    // thread. The row object was already updated on the
                                                    // worker thread, so later rebinds show the duration
                                                    // directly.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.setVisible(R.id.msg_voice_time2, true);
                                                            holder.setVisible(R.id.msg_voice_time, true);
                                                            holder.setText(R.id.msg_voice_time, String.valueOf(voice_time + "''"));
                                                            holder.setText(R.id.msg_voice_time2, String.valueOf(voice_time + "''"));
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } else {
                                    // The cached copy is reused without downloading. Its duration
                                    // is read synchronously on the UI thread, and an IOException
                                    // only leaves the labels hidden.
                                    chatLog.setLocal_voice_file(filepaths);
                                    if (chatLog.getMsg_File_Size() == 0) {
                                        try {
                                            int voice_time = FileCacheUtil.getAmrDuration(new File(filepaths));
                                            holder.setVisible(R.id.msg_voice_time2, true);
                                            holder.setVisible(R.id.msg_voice_time, true);
                                            holder.setText(R.id.msg_voice_time, String.valueOf(voice_time + "''"));
                                            holder.setText(R.id.msg_voice_time2, String.valueOf(voice_time + "''"));
                                            chatLog.setMsg_File_Size(voice_time);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            holder.setOnClickListener(R.id.message_voice, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every tap first resets both animations to frame 0 and frees
                                    // the shared player, so two clips can never play at once, and
                                    // a stale animation cannot keep running.
                                    if (anim != null) {
                                        anim.selectDrawable(0);
                                        anim.stop();
                                    }
                                    if (anim2 != null) {
                                        anim2.selectDrawable(0);
                                        anim2.stop();
                                    }

                                    // Captured before the player is released, because isPlaying
                                    // cannot be asked once `mediaPlayer` is null.
                                    boolean wasPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
                                    if (mediaPlayer != null) {
                                        if (wasPlaying) {
                                            mediaPlayer.stop();
                                        }
                                        mediaPlayer.reset();
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    // Toggle rule: tapping row 3 while it plays stops it and sets
                                    // `voicePosition` to -1. Tapping row 5 while row 3 plays stops
                                    // row 3 and starts row 5. A tap after a clip has finished
                                    // starts it again.
                                    if (wasPlaying && voicePosition == position) {
                                        voicePosition = -1;
                                    } else {
                                        voicePosition = position;
                                        // Both animation backgrounds of the tapped row are kept,
                                        // so the next tap can reset either one. Only the side that
                                        // matches the sender is started.
                                        anim = (AnimationDrawable) voice_img_fa.getBackground();
                                        anim2 = (AnimationDrawable) voice_img_shou.getBackground();
                                        if (body) {
                                            anim.start();
                                        } else {
                                            anim2.start();
                                        }
                                        try {
                                            mediaPlayer = new MediaPlayer();
                                            // Plays from the local file path. If the row has no
                                            // local path yet because its download has not
                                            // finished, setup fails; an IOException is caught, and
                                            // the animation is reset.
                                            mediaPlayer.setDataSource(chatLog.getLocal_voice_file());
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();
                                            // Both completion and error put the animation back on
                                            // its first frame. Returning false from onError lets
                                            // MediaPlayer go on and call onCompletion as well.
                                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    if (body) {
                                                        anim.selectDrawable(0);
                                                        anim.stop();
                                                    } else {
                                                        anim2.selectDrawable(0);
                                                        anim2.stop();
                                                    }
                                                }
                                            });
                                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                @Override
                                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                                    if (body) {
                                                        anim.selectDrawable(0);
                                                        anim.stop();
                                                    } else {
                                                        anim2.selectDrawable(0);
                                                        anim2.stop();
                                                    }
                                                    return false;
                                                }
                                            });
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            if (body) {
                                                anim.selectDrawable(0);
                                                anim.stop();
                                            } else {
                                                anim2.selectDrawable(0);
                                                anim2.stop();
                                            }
                                        }
                                    }
                                }
                            });
                            break;
                        // A rich card takes its icon, its click target and its text from the URL
                        // prefix. Each target screen gets the full URL string under "URL".
                        case RICH_INFP:
                            holder.setVisible(R.id.message_voice, false);
                            holder.setVisible(R.id.ll_img, false);
                            holder.setVisible(R.id.message_text, false);
                            holder.setVisible(R.id.message_rich, true);
                            if (body) {
                                holder.setBackgroundRes(R.id.message_rich, R.drawable.message_bg_green);
                            } else {
                                holder.setBackgroundRes(R.id.message_rich, R.drawable.message_bg);
                            }
                            final String richs = richValue;
                            if (richValue.contains(INQUIRY_FORM_FLAG)) {
                                holder.setImageResource(R.id.msg_rich_img, R.drawable.wenzhenbiao);
                                // Inquiry form cards have three texts: a title equal to
                                // SELF_REPORT_FLAG shows the self-report text, and otherwise the
                                // text depends on the "filled" flag. Rows built locally by
                                // sendInquiryForm have no "filled" key, so they show the unfilled
                                // text.
                                if (desc != null && desc.equals(SELF_REPORT_FLAG)) {
                                    desc = SELF_REPORT_DESC;
                                } else {
                                    if (isFilled) {
                                        desc = INQUIRY_FORM_FILLED_DESC;
                                    } else {
                                        desc = INQUIRY_FORM_UNFILL_DESC;
                                    }
                                }
                                holder.setOnClickListener(R.id.message_rich, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent displayInquiryForm = new Intent(mContext, DisplayInquiryFormActivity.class);
                                        displayInquiryForm.putExtra("URL", richs);
                                        displayInquiryForm.putExtra("flag", 1);
                                        startActivity(displayInquiryForm);
                                    }
                                });
                            } else if (richValue.contains(PRESCRIPTION_FLAG)) {
                                holder.setImageResource(R.id.msg_rich_img, R.drawable.chufangxinxi);
                                desc = PRESCRIPTION_DESC;
                                holder.setOnClickListener(R.id.message_rich, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DisplayPrescriptionActivity.class);
                                        intent.putExtra("URL", richs);
                                        // The prescription viewer also needs the current
                                        // `clinicId`, which is read when the card is tapped, not
                                        // when it is bound.
                                        intent.putExtra("CLINIC_ID", clinicId);
                                        startActivity(intent);
                                    }
                                });
                            } else if (richValue.contains(ARTICLE_FLAG)) {
                                holder.setImageResource(R.id.msg_rich_img, R.drawable.huanjiaowenzhang);
                                // Article cards put the fixed lead-in in front of the title from
                                // Ext_Opts. Recommendation, history and clinic cards keep the raw
                                // title as their text.
                                desc = ARTICLE_DESC + desc;
                                holder.setOnClickListener(R.id.message_rich, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DisplayArticleActivity.class);
                                        intent.putExtra("URL", richs);
                                        startActivity(intent);
                                    }
                                });
                            } else if (richValue.contains(CUT_IN_FLAG)) {
                                holder.setImageResource(R.id.msg_rich_img, R.drawable.menzhenjiahao);
                                desc = CUT_IN_DESC;
                                holder.setOnClickListener(R.id.message_rich, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DisplayCutInActivity.class);
                                        intent.putExtra("URL", richs);
                                        startActivity(intent);
                                    }
                                });
                            } else if (richValue.contains(RECOMMENDATION_FLAG)) {
                                holder.setImageResource(R.id.msg_rich_img, R.drawable.yanxuantuijian);
                                holder.setOnClickListener(R.id.message_rich, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DisplayRecommendationActivity.class);
                                        intent.putExtra("URL", richs);
                                        startActivity(intent);
                                    }
                                });
                            } else if (richValue.contains(HISTORY_FLAG)) {
                                holder.setImageResource(R.id.msg_rich_img, R.drawable.lishijilu);
                                holder.setOnClickListener(R.id.message_rich, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DisplayHistoryActivity.class);
                                        intent.putExtra("URL", richs);
                                        startActivity(intent);
                                    }
                                });
                            } else if (richValue.contains(CLINIC_FLAG)) {
                                holder.setImageResource(R.id.msg_rich_img, R.drawable.lishiwenzhen);
                                holder.setOnClickListener(R.id.message_rich, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DisplayClinicActivity.class);
                                        intent.putExtra("URL", richs);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // An unmatched rich URL still reaches this line. It shows the raw
                            // title with the icon and click listener that the recycled holder last
                            // had.
                            holder.setText(R.id.message_title, desc);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    // 获取服务器数据

    private void getChatList() {
        // Picks the endpoint and the extra fields by mode. Modes 1 and 2 share Api.Chat_history
        // with a groupType of "1" or "2" (mode 2 also sends the group id). Mode 0 uses the paged
        // v2 history URL. Every request also sends registerId and docId.
        String url;
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("clinicId", clinicId);
        if (flag == 1) {
            map1.put("groupType", "1");
            url = Api.Chat_history;
        } else if (flag == 2) {
            map1.put("groupType", "2");
            url = Api.Chat_history;
            map1.put("groupId", groupId);
        } else {
            url = GlobalApp.server + "/api/v2/IM/history/page/" + pageNow + "/" + pageLen + ".json";
        }
        map1.put("registerId", registerId);
        map1.put("docId", doctorId);
        // The server expects the device info map with the actual request nested under "req". Every
        // request in this class has this shape.
        map.put("req", map1);
        OkHttpUtils.post(url).postJson(new Gson().toJson(map)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    ChatLogRes chatLogRes = JSON.parseObject(s, ChatLogRes.class);
                    if (chatLogRes != null) {
                        if (chatLogRes.isSuccess()) {
                            if (chatLogRes.getObject() != null) {
                                if (chatLogRes.getObject().getChatLogs() != null) {
                                    // The list is replaced only when at least one log comes back,
                                    // so an empty reply keeps what is already shown. Image URLs
                                    // are appended to `imgList` in message order for the viewer.
                                    if (chatLogRes.getObject().getChatLogs().size() > 0) {
                                        list.clear();
                                        list.addAll(chatLogRes.getObject().getChatLogs());
                                        for (ChatLogRes.ObjectBean.ChatLogsBean chatLogsBean : list) {
                                            if (chatLogsBean.getMsg_Type() == IMAGE) {
                                                imgList.add(chatLogsBean.getMsg_File_Url());
                                            }
                                        }
                                        adapterNotify();
                                    }
                                }
                                // Counters and the header are refreshed on every successful reply,
                                // including one with an empty log list. initTop also starts the
                                // deadline countdown.
                                now = chatLogRes.getObject().getNow();
                                total = chatLogRes.getObject().getTotal();
                                showMsgNumber();
                                initTop();
                            }
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // onBefore and onAfter bracket the request with the loading dialog, so it is
                // dismissed on success and on failure alike.
                LoadingDialog.showProgressDialog(mContext, R.string.loading);
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Looks up the self-report sheet by the clinic's transfer id with sheetType "300". Only an
     * HTTP-style status of 200 with a non-null id sets `sheetId`; every other outcome leaves it
     * null.
     */
    private void getSheetId() {
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("clinicId", clinic.getTransfer_Id());
        map1.put("sheetType", "300");
        map.put("req", map1);
        OkHttpUtils.post(Api.Select_Sheet).postJson(new Gson().toJson(map)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    SheetIdRes sheetIdRes = JSON.parseObject(s, SheetIdRes.class);
                    if (sheetIdRes != null) {
                        if (sheetIdRes.getStatus() == 200) {
                            if (sheetIdRes.getObject() != null) {
                                if (sheetIdRes.getObject().getId() != null) {
                                    sheetId = sheetIdRes.getObject().getId();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks whether the current user may use the ll_bianzhengkaifang feature. Failure or any value
     * other than "true" leaves `isKaiFang` false.
     */
    private void getKaiFang() {
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> map1 = new HashMap<>();

        map1.put("docId", GlobalApp.getUserId_2());
        map.put("req", map1);
        OkHttpUtils.post(Api.IS_KAIFANG).postJson(new Gson().toJson(map)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    JudgeKaiFangModel modelRes = JSON.parseObject(s, JudgeKaiFangModel.class);
                    if (modelRes != null) {
                        if (modelRes.isSuccess()) {
                            if (modelRes.getObject().equals("true")) {
                                isKaiFang = true;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches every bound bottom-panel and header action. Actions that need a live session go
     * through judgeStatus first: TEXT for actions any participant may use, and IMAGE for actions
     * that in group mode only the owning doctor may use.
     */
    @OnClick({R.id.ll_lishijilu, R.id.ll_huanzhezishu, R.id.jiankangdangan, R.id.ll_start_clinic,
            R.id.ll_end_clinic, R.id.ll_start_suifang, R.id.ll_end_suifang, R.id.ll_huizhen_team,
            R.id.extraActionBtn, R.id.swapVoiceBtn, R.id.ll_wenzhenbiao, R.id.ll_bianzhengkaifang,
            R.id.ll_paizhaokaifang, R.id.ll_menzhenjiahao, R.id.ll_image, R.id.ll_yuyintonghua,
            R.id.ll_kuaisuhuifu, R.id.ll_huanjiawenzhang})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_lishijilu:
                // The history screen gets the ids, the name and the whole Clinic object. It sends
                // nothing back to this activity.
                Intent historyIntent = new Intent(mContext, HistoryActivity.class);
                historyIntent.putExtra("USER_ID", userId);
                historyIntent.putExtra("USER_NAME", userName);
                historyIntent.putExtra("CLINIC_ID", clinicId);
                historyIntent.putExtra("DOCTOR_ID", doctorId);
                historyIntent.putExtra("PATIENT_ITEM", clinic);
                startActivity(historyIntent);
                break;
            case R.id.ll_huanzhezishu:
                //查看患者资料
                Intent intent = new Intent(mContext, DisplayInquiryFormActivity.class);
                // Uses the sheet id fetched by getSheetId in group mode. Outside that mode it is
                // still null.
                intent.putExtra("sheetId", sheetId);
                startActivity(intent);
                break;
            case R.id.jiankangdangan:
                Intent healthRecordActivity = new Intent(mContext, HealthRecordActivity.class);
                PatientInfo patientInfo = new PatientInfo();
                patientInfo.setPid(userId);
                healthRecordActivity.putExtra("PATIENT_INFO", patientInfo);
                startActivity(healthRecordActivity);
                break;
            case R.id.ll_start_clinic:
                showClinicDialog(START_CLINIC);
                break;
            case R.id.ll_end_clinic:
                showClinicDialog(END_CLINIC);
                break;
            case R.id.ll_start_suifang:
                //开始随访
                if (judgeStatus(TEXT)) {
                    startFollowUp();
                }
                break;
            case R.id.ll_end_suifang:
                showClinicDialog(END_FOLLOW);
                break;
            case R.id.ll_huizhen_team:
                Intent intent1 = new Intent(mContext, MyHuiZhenTeamAct.class);
                intent1.putExtra("clinic", clinic);
                startActivity(intent1);
                break;
            case R.id.extraActionBtn:
                // 点“+”撑开扩展菜单
                if (extraAction.getVisibility() == View.VISIBLE) {
                    extraActionBtn.setImageResource(R.drawable.im_jiahao);
                    extraAction.setVisibility(View.GONE);
                } else {
                    hintKeyboard();
                    sendText.clearFocus();
                    if (judgeStatus(TEXT)) {
                        extraActionBtn.setImageResource(R.mipmap.jianhao2);
                        llYuyin.setVisibility(View.GONE);
                        extraAction.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.swapVoiceBtn:
                // 语音输入
                if (llYuyin.getVisibility() == View.VISIBLE) {
                    swapVoiceBtn.setImageResource(R.drawable.im_yuyin);
                    llYuyin.setVisibility(View.GONE);
                } else {
                    hintKeyboard();
                    sendText.clearFocus();
                    if (judgeStatus(TEXT)) {
                        swapVoiceBtn.setImageResource(R.mipmap.yuyin2);
                        llYuyin.setVisibility(View.VISIBLE);
                        extraAction.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ll_wenzhenbiao:
                if (judgeStatus(IMAGE)) {
                    Intent inquiryListIntent = new Intent(mContext, InquiryListBeforeSendActivity.class);
                    // The chosen form comes back with result code INQUIRY_LIST_BEFORE_SEND, and
                    // postEmrSheet registers it before sending.
                    startActivityForResult(inquiryListIntent, 0);
                }
                break;
            case R.id.ll_bianzhengkaifang:
                // Requires both the server permission fetched by getKaiFang and, through
                // judgeStatus with IMAGE, ownership in group mode. The chosen prescription comes
                // back as PRESCRIPTION_BEFORE_SEND.
                if (!isKaiFang) {
                    ToastUtils.showShort(mContext, "该功能暂未开放");
                } else {
                    if (judgeStatus(IMAGE)) {
                        Intent intentprofession = new Intent(mContext, PrescriptionBeforeSendActivity.class);
                        intentprofession.putExtra("USER_ID", userId);
                        intentprofession.putExtra("REGISTER_ID", registerId);
                        intentprofession.putExtra("USER_NAME", userName);
                        intentprofession.putExtra("CLINIC_ID", clinicId);
                        startActivityForResult(intentprofession, 0);
                    }
                }
                break;
            case R.id.ll_paizhaokaifang:
                // 拍照开方
                ToastUtils.showShort(mContext, "该功能暂未开放");

                break;
            case R.id.ll_menzhenjiahao:
                if (judgeStatus(IMAGE)) {
                    Intent cutInIntent = new Intent(mContext, CutInActivity.class);
                    cutInIntent.putExtra("PATIENT_ID", userId);
                    cutInIntent.putExtra("CLINIC_ID", clinicId);
                    cutInIntent.putExtra("REGISTER_ID", registerId);
                    // Returns CUT_IN_ACTIVITY with a "CUT_IN_ID" extra, which sendCutIn puts into
                    // the card URL.
                    startActivityForResult(cutInIntent, 0);
                }
                break;
            case R.id.ll_image:
                //图片
                if (judgeStatus(TEXT)) {
                    selectSingleImage();
                }
                break;
            case R.id.ll_yuyintonghua:
                // Voice calls are refused in group mode. In other modes they need an active
                // session, and the IMAGE check adds nothing outside mode 2.
                if (flag == 2) {
                    ToastUtils.showShort(mContext, "该功能未开放");
                } else {
                    if (judgeStatus(IMAGE)) {
                        sendVoiceCall();
                    }
                }
                break;
            case R.id.ll_kuaisuhuifu:
                if (judgeStatus(TEXT)) {
                    Intent intentQ = new Intent(mContext, QuickReplyActivity.class);
                    // Passes INQUIRY_LIST_BEFORE_SEND as the REQUEST_CODE extra, with flag 1. The
                    // reply text is read in onActivityResult under result code
                    // QUICK_REPLY_ACTIVITY.
                    intentQ.putExtra("REQUEST_CODE", INQUIRY_LIST_BEFORE_SEND);
                    intentQ.putExtra("flag", 1);
                    startActivityForResult(intentQ, 0);
                }
                break;
            case R.id.ll_huanjiawenzhang:
                if (judgeStatus(IMAGE)) {
                    Intent articleIntent = new Intent(mContext, ArticleListBeforeSendActivity.class);
                    startActivityForResult(articleIntent, 0);
                }
                break;
        }
    }

    // index 为 IMAGE 时仅主诊医生可操作
    private boolean judgeStatus(int index) {
        // Mode 2 refuses everything once the consultation has ended, and refuses IMAGE-level
        // actions to anyone but the owning doctor. Other modes allow actions only during a clinic
        // or a follow-up.
        if (flag == 2) {
            if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC) {
                ToastUtils.showShort(mContext, "会诊已结束");
                return false;
            } else if (index == IMAGE && !clinic.getDoctor_Id().equals(GlobalApp.getUserId_2())) {
                ToastUtils.showShort(mContext, "主诊医生才可进行该操作");
                return false;
            } else {
                return true;
            }
        } else {
            if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC || clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_FOLLOW_UP) {
                return true;
            } else {
                // When an action is refused, the user is offered the next step: a ready clinic
                // prompts START_CLINIC, and every other status prompts START_FOLLOW. For example,
                // a finished clinic plus a text tap opens the start-follow-up dialog and returns
                // false.
                if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC) {
                    showClinicDialog(START_CLINIC);
                } else {
                    showClinicDialog(START_FOLLOW);
                }
                return false;
            }
        }
    }

    /**
     * Converts a numeric message kind into the adapter's string key. For example, 4 gives
     * TYPE_IMAGE, and 8 gives RICH_INFP.
     */
    private String getType(int msg_type) {
        String type = "";
        switch (msg_type) {
            case IMAGE:
                type = TYPE_IMAGE;
                break;
            case VOICE:
                type = TYPE_VOICE;
                break;
            case TEXT:
                type = TYPE_TEXT;
                break;
            case RICH_TEXT:
                type = RICH_INFP;
                break;
            default:
                break;
        }
        return type;
    }

    //    确认弹窗
    private void showClinicDialog(int i) {
        // An unknown code gives an empty prompt, and its confirm button just closes the dialog.
        String message = "";
        if (i == END_CLINIC) {
            message = "是否确认结束问诊?";
        } else if (i == RETURN_CLINIC) {
            message = "是否确认退诊?";
        } else if (i == START_CLINIC) {
            message = "是否开始接诊?";
        } else if (i == START_FOLLOW) {
            message = "是否开启随访?";
        } else if (i == END_FOLLOW) {
            message = "是否结束随访?";
        } else if (i == END_CON) {
            message = "是否结束会诊";
        }
        // The dialog is three quarters of the screen width and one fifth of its height. A new
        // dialog is built on every call.
        final CustomDialog dialog = new CustomDialog(ChatAct.this, ScreenUtils.getScreenWidth(ChatAct.this) * 3 / 4, ScreenUtils.getScreenHeight(ChatAct.this) / 5, R.layout.dialog_hint, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText(message);
        btn_cancel.setText("取消");
        btn_commit.setText("确认");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 routes both END_CLINIC and RETURN_CLINIC to endRefer, and START_CLINIC to
                // startRefer(0), which opens no follow-on screen. The other modes use the clinic
                // endpoints. `i` is captured as effectively final.
                if (i == END_CLINIC) {
                    if (flag == 1) {
                        endRefer();
                    } else {
                        endClinic();
                    }
                } else if (i == RETURN_CLINIC) {
                    if (flag == 1) {
                        endRefer();
                    } else {
                        finishClinic();
                    }
                } else if (i == START_CLINIC) {
                    if (flag == 1) {
                        startRefer(0);
                    } else {
                        startClinic(false, 0);
                    }
                } else if (i == START_FOLLOW) {
                    startFollowUp();
                } else if (i == END_FOLLOW) {
                    endFollowUp();
                } else if (i == END_CON) {
                    finishCon();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Adds the sender's identity and the clinic id to an outgoing message. addMessage on the
     * receiving side reads the same sender_name, sender_img and sender_jobTitle keys to label the
     * bubble. The job title becomes "主诊" for the clinic's own doctor.
     */
    private EMMessage sendUserData(EMMessage message) {
        message.setAttribute("clinic_id", clinicId);
        message.setAttribute("sender_name", GlobalApp.getUser_2().getName());
        message.setAttribute("sender_img", GlobalApp.getUser_2().getPic_Url());
        if (clinic.getDoctor_Id().equals(GlobalApp.getUserId_2())) {
            message.setAttribute("sender_jobTitle", "主诊");
        } else {
            message.setAttribute("sender_jobTitle", GlobalApp.getUser_2().getJob_Title());
        }
        return message;
    }
    private void sendText(final String s) {
        // Empty input is never sent; the hint text is used as feedback instead.
        if (TextUtils.isEmpty(s)) {
            sendText.setHint("不能发送空白信息");
        } else {
            // Clears the field at once so the user can keep typing. The error handler puts the
            // text back only if the field is still empty, so anything typed in the meantime is not
            // lost.
            sendText.setText("");
            EMMessage message = EMMessage.createTxtSendMessage(s, IMUtil.sendAccount);
            if (isGroup) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            // Marks the message as plain text with the value "1". addMessage also treats a missing
            // attribute as "1".
            message.setAttribute(RICH_INFP, String.valueOf(TEXT));
            message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：" + s);
            // Hyphenate calls these callbacks off the UI thread, so every change to `list` or to
            // views is posted with runOnUiThread.
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                    chats.setMsg_Type(TEXT);
                    chats.setMsg_Content(s);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The row is added only after the send is confirmed. It is then copied
                            // to the server, where submitServerMessage fills in the sender and
                            // receiver.
                            list.add(chats);
                            adapterNotify();
                            submitServerMessage(chats);
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    final String text = ((EMTextMessageBody) message.getBody()).getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(sendText.getText())) {
                                sendText.setText(text);
                            }
                            ToastUtils.showShort(mContext, "发送失败，请检查网络后重试");
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
        }
    }

    /**
     * Sends an image through the chat manager; the boolean argument asks for the original to be
     * sent. The loading dialog stays up until one of the callbacks ends it.
     */
    private void sendImage(String imageLocalPath) {
        LoadingDialog.showProgressDialog(mContext, "发送中...");
        EMMessage message = EMMessage.createImageSendMessage(imageLocalPath, true, IMUtil.sendAccount);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：[图片]");
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                chats.setMsg_Type(IMAGE);
                EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
                // 获取原始图片地址
                String remoteUrl = imageBody.getRemoteUrl();
                // 获取本地图片路径
                String localUrl = imageBody.getLocalUrl();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row shows first only when the SDK reports a local path. Then the URL
                        // on the same object is switched to the remote one, so the server copy and
                        // `imgList` use the uploaded address and later rebinds load it.
                        if (!TextUtils.isEmpty(localUrl)) {
                            chats.setMsg_File_Url(localUrl);
                            list.add(chats);
                            adapterNotify();
                        }
                        if (!TextUtils.isEmpty(remoteUrl)) {
                            chats.setMsg_File_Url(remoteUrl);
                            chats.setMsg_File_Name(imageBody.getFileName());
                            imgList.add(chats.getMsg_File_Url());
                        }
                        submitServerMessage(chats);
                    }
                });
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        ToastUtils.showShort(mContext, "发送失败，请检查网络后重试");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
    }

    private void sendVoice(String s) {
        LoadingDialog.showProgressDialog(mContext, "发送中...");
        // The duration in whole seconds, rounded up by one: 2500 ms gives 2 + 1 = 3. stopRecord
        // sends only recordings of 1000 ms or more, so the value is at least 2.
        final int time = (int) ((voiceEndTime - voiceStartTime) / 1000) + 1;
        EMMessage message = EMMessage.createVoiceSendMessage(s, time, IMUtil.sendAccount);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：[语音]");
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismissDialog();
                ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                chats.setMsg_Type(VOICE);
                EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
                String remoteUrl = voiceBody.getRemoteUrl();
                String localUrl = voiceBody.getLocalUrl();
                // 语音时长单位为秒
                chats.setMsg_File_Size(time);
                if (!TextUtils.isEmpty(localUrl)) {
                    chats.setLocal_voice_file(localUrl);
                }
                if (!TextUtils.isEmpty(remoteUrl)) {
                    chats.setMsg_File_Url(remoteUrl);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.add(chats);
                        adapterNotify();
                        // Cleared after the row is shown so that the server copy carries no device
                        // path. Since it is the same object, later rebinds find the clip through
                        // the URL-based download cache.
                        chats.setLocal_voice_file("");
                        submitServerMessage(chats);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        ToastUtils.showShort(mContext, "发送失败，请检查网络后重试");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
    }

    /**
     * @param cutInId 加号单 id
     */
    public void sendCutIn(final String cutInId) {
        // Rich cards go out as text messages. The card data is carried in attributes, with
        // RICH_INFP set to "8" so that addMessage and the adapter treat it as a card.
        EMMessage message = EMMessage.createTxtSendMessage("富文本消息", IMUtil.sendAccount);
        message.setAttribute(RICH_INFP, String.valueOf(RICH_TEXT));
        message.setAttribute(EXT_OPTS_URL, CUT_IN_FLAG + cutInId);
        message.setAttribute(EXT_OPTS_TITLE, "门诊加号");
        message.setAttribute(EXT_OPTS_DESC, "missing");
        // Remote receivers get "filled" as an attribute, but the local row's Ext_Opts built below
        // leaves it out. The adapter reads "filled" only for inquiry-form cards.
        message.setAttribute(EXT_OPTS_IS_FILLED, true);
        message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：" + "[门诊加号]");
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // This method shows no loading dialog, so this dismiss has no effect unless
                // another dialog is up. A failed send leaves the list unchanged and shows nothing.
                LoadingDialog.dismissDialog();
                ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                chats.setMsg_Type(RICH_TEXT);

                JSONObject richData = new JSONObject();
                try {
                    richData.put(EXT_OPTS_URL, CUT_IN_FLAG + cutInId);
                    richData.put(EXT_OPTS_TITLE, "门诊加号");
                    richData.put(EXT_OPTS_DESC, "missing");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                chats.setExt_Opts(richData.toString());
                chats.setMsg_Content(CUT_IN_TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.add(chats);
                        adapterNotify();
                        submitServerMessage(chats);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
    }

    public void sendPrescription() {
        EMMessage message = EMMessage.createTxtSendMessage("富文本消息", IMUtil.sendAccount);
        message.setAttribute(RICH_INFP, String.valueOf(RICH_TEXT));
        // The prescription card points at the current clinic id. DisplayPrescriptionActivity also
        // receives `clinicId` separately when the card is tapped.
        message.setAttribute(EXT_OPTS_URL, PRESCRIPTION_FLAG + clinicId);
        message.setAttribute(EXT_OPTS_TITLE, "处方信息");
        message.setAttribute(EXT_OPTS_DESC, "missing");
        message.setAttribute(EXT_OPTS_IS_FILLED, true);
        message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：" + "[处方信息]");
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismissDialog();
                ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                chats.setMsg_Type(RICH_TEXT);

                JSONObject richData = new JSONObject();
                try {
                    richData.put(EXT_OPTS_URL, PRESCRIPTION_FLAG + clinicId);
                    richData.put(EXT_OPTS_TITLE, "处方信息");
                    richData.put(EXT_OPTS_DESC, "missing");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                chats.setExt_Opts(richData.toString());
                chats.setMsg_Content(PRESCRIPTION_TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.add(chats);
                        adapterNotify();
                        submitServerMessage(chats);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
    }

    public void sendRecommendation() {
        EMMessage message = EMMessage.createTxtSendMessage("富文本消息", IMUtil.sendAccount);
        message.setAttribute(RICH_INFP, String.valueOf(RICH_TEXT));
        // The recommendation URL is the bare prefix with no id. The card text is the title,
        // because the adapter adds no fixed text for this kind.
        message.setAttribute(EXT_OPTS_URL, RECOMMENDATION_FLAG);
        message.setAttribute(EXT_OPTS_TITLE, "严选推荐");
        message.setAttribute(EXT_OPTS_DESC, "missing");
        message.setAttribute(EXT_OPTS_IS_FILLED, true);
        message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：" + "[严选推荐]");
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismissDialog();
                ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                chats.setMsg_Type(RICH_TEXT);

                JSONObject richData = new JSONObject();
                try {
                    richData.put(EXT_OPTS_URL, RECOMMENDATION_FLAG);
                    richData.put(EXT_OPTS_TITLE, "严选推荐");
                    richData.put(EXT_OPTS_DESC, "missing");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                chats.setExt_Opts(richData.toString());
                chats.setMsg_Content(RECOMMENDATION_TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.add(chats);
                        adapterNotify();
                        submitServerMessage(chats);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
    }

    /**
     * @param inquiryForm 问诊表
     */
    public void sendInquiryForm(final InquiryForm inquiryForm) {
        EMMessage message = EMMessage.createTxtSendMessage("问诊表", IMUtil.sendAccount);
        message.setAttribute(RICH_INFP, String.valueOf(RICH_TEXT));
        message.setAttribute(EXT_OPTS_URL, INQUIRY_FORM_FLAG + inquiryForm.getId());
        message.setAttribute(EXT_OPTS_TITLE, "问诊表");
        message.setAttribute(EXT_OPTS_DESC, "missing");
        // Sent as not filled, so receivers show the please-fill text until a later message reports
        // the form as filled.
        message.setAttribute(EXT_OPTS_IS_FILLED, false);
        message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：" + "[问诊表]");
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismissDialog();
                ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                chats.setMsg_Type(RICH_TEXT);

                JSONObject richData = new JSONObject();
                try {
                    richData.put(EXT_OPTS_URL, INQUIRY_FORM_FLAG + inquiryForm.getId());
                    richData.put(EXT_OPTS_TITLE, "问诊表");
                    richData.put(EXT_OPTS_DESC, "missing");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                chats.setExt_Opts(richData.toString());
                chats.setMsg_Content(INQUIRY_FORM_TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.add(chats);
                        adapterNotify();
                        submitServerMessage(chats);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
    }

    public void sendArticle(final Article article) {
        EMMessage message = EMMessage.createTxtSendMessage("富文本消息", IMUtil.sendAccount);
        message.setAttribute(RICH_INFP, String.valueOf(RICH_TEXT));
        // The article id goes into the URL, and the title attribute is the fixed text shown after
        // ARTICLE_DESC.
        message.setAttribute(EXT_OPTS_URL, ARTICLE_FLAG + article.getId());
        message.setAttribute(EXT_OPTS_TITLE, "患家文章");
        message.setAttribute(EXT_OPTS_DESC, "missing");
        message.setAttribute(EXT_OPTS_IS_FILLED, true);
        message.setAttribute("alert", GlobalApp.getUser_2().getName() + "：" + "[患家文章]");
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismissDialog();
                ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
                chats.setMsg_Type(RICH_TEXT);

                JSONObject richData = new JSONObject();
                try {
                    richData.put(EXT_OPTS_URL, ARTICLE_FLAG + article.getId());
                    richData.put(EXT_OPTS_TITLE, "患家文章");
                    richData.put(EXT_OPTS_DESC, "missing");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                chats.setExt_Opts(richData.toString());
                chats.setMsg_Content(ARTICLE_TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.add(chats);
                        adapterNotify();
                        submitServerMessage(chats);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(sendUserData(message));
    }

    // 将已发送的消息同步到服务器
    private void submitServerMessage(ChatLogRes.ObjectBean.ChatLogsBean chats) {
        // Runs first, so that sending during a follow-up resets the local counter before the copy
        // is posted.
        sendCountToServer2();
        String url;
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        // Stamps the sender and receiver the server expects. Mode 1 and mode 0 address the
        // register id, and mode 2 addresses the group. This also changes the object already in
        // `list`.
        chats.setSender_Id(IMUtil.account);
        if (flag == 1) {
            //            是转诊列表
            url = Api.REFER_Chat_Submit;
            chats.setReceiver_Id(registerId);
        } else if (flag == 2) {
            url = Api.Con_Chat_Submit;
            chats.setGroup_id(groupId);
            chats.setReceiver_Id(groupId);
        } else {
            chats.setReceiver_Id(registerId);
            url = GlobalApp.server + "/api/IM/copy/doc.json";
        }
        req.put("chat", chats);
        req.put("clinicId", clinicId);
        // Mode 0 reports the clinic type as the "type" field, and the other modes always send "1".
        // The response is ignored, so a failed copy is not retried.
        if (flag == 0) {
//                是问诊列表
            req.put("type", clinic.getClinic_Type());
        } else {
            req.put("type", "1");
        }
        deviceInfo.put("req", req);
        OkHttpUtils.post(url).postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

            }
        });
    }

    /**
     * Safe to call from any thread. The work is posted to the UI thread, which scrolls to the last
     * row and then refreshes all rows.
     */
    private void adapterNotify() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(commonAdapter.getItemCount() - 1);
                commonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Redraws the header for the current status: it starts or stops the deadline countdown,
     * updates the remaining count, and shows the start or end controls.
     */
    private void initTop() {
        countDown();
        showMsgNumber();
        llTop.setVisibility(View.VISIBLE);
        llJiankangdangan.setVisibility(View.VISIBLE);
        // Type 4 shows the self-report and team shortcuts and none of the status buttons. Other
        // types show history plus exactly one of the four start or end buttons, chosen by status.
        if (clinic.getClinic_Type() == 4) {
            llHuanzhezishu.setVisibility(View.VISIBLE);
            llHuizhenTeam.setVisibility(View.VISIBLE);
        } else {
            llHuizhenTeam.setVisibility(View.GONE);
            llLishijilu.setVisibility(View.VISIBLE);
            switch (clinic.getStatus()) {
                case TypeAndStatusUtil.CLINIC_STATUS_CANCEL:
                    llStartSuifang.setVisibility(View.VISIBLE);
                    llStartClinic.setVisibility(View.GONE);
                    llEndClinic.setVisibility(View.GONE);
                    llEndSuifang.setVisibility(View.GONE);
                    break;
                case TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC:
                    llStartSuifang.setVisibility(View.VISIBLE);
                    llStartClinic.setVisibility(View.GONE);
                    llEndClinic.setVisibility(View.GONE);
                    llEndSuifang.setVisibility(View.GONE);
                    break;
                case TypeAndStatusUtil.CLINIC_STATUS_IN_FOLLOW_UP:
                    llEndSuifang.setVisibility(View.VISIBLE);
                    llStartSuifang.setVisibility(View.GONE);
                    llStartClinic.setVisibility(View.GONE);
                    llEndClinic.setVisibility(View.GONE);
                    break;
                case TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC:
                    llEndClinic.setVisibility(View.VISIBLE);
                    llStartClinic.setVisibility(View.GONE);
                    llStartSuifang.setVisibility(View.GONE);
                    llEndSuifang.setVisibility(View.GONE);
                    // The timeout label is shown only for in-clinic and ready statuses. Nothing
                    // here hides it again when the status later changes.
                    tvTimeout.setVisibility(View.VISIBLE);
                    break;
                case TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC:
                    llStartClinic.setVisibility(View.VISIBLE);
                    llEndClinic.setVisibility(View.GONE);
                    llStartSuifang.setVisibility(View.GONE);
                    llEndSuifang.setVisibility(View.GONE);
                    tvTimeout.setVisibility(View.VISIBLE);
                    break;
                case TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP:
                    llStartSuifang.setVisibility(View.VISIBLE);
                    llStartClinic.setVisibility(View.GONE);
                    llEndClinic.setVisibility(View.GONE);
                    llEndSuifang.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void countDown() {
        // The countdown runs only for in-clinic, in-follow-up and ready statuses. Any running
        // timer is replaced, so repeated initTop calls do not stack timers.
        if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC || clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_FOLLOW_UP || clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_READY_FOR_CLINIC) {
            try {
                Date date = DateUtil.StringDateFormat.parse(clinic.getStart_Time());
                // The deadline is the start time plus 86,400,000 ms, which is 24 hours. A start
                // time that cannot be parsed is caught below and leaves the previous label in
                // place.
                date.setTime(date.getTime() + 86400000);
                Date newDate = new Date();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new CountDownTimer(date.getTime() - newDate.getTime(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The cast binds before the division, which is fine because the remaining
                        // time never exceeds 24 hours. For example, 5,400,000 ms gives hour 1 and
                        // min (5,400,000 − 3,600,000) / 60,000 = 30, shown as "1时30分".
                        int hour = (int) millisUntilFinished / 3600000;
                        int min = (int) (millisUntilFinished - hour * 3600000) / 60000;
                        countdownTime.setText(String.valueOf(hour + "时" + min + "分"));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The hint bar with the countdown and clinic type is hidden in group mode even when a
            // countdown is running.
            if (flag == 2) {
                llHint.setVisibility(View.GONE);
            } else {
                llHint.setVisibility(View.VISIBLE);
            }
            clinicType.setText(TypeAndStatusUtil.getClinicType(clinic.getClinic_Type()));
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            llHint.setVisibility(View.GONE);
        }
    }

    // 收到消息后更新计数
    private void sendCountToServer() {
        // Called for each received message. `now` goes up by one, so the remaining count shown
        // drops by one.
        now++;
        showMsgNumber();
    }

    private void sendCountToServer2() {
        // During follow-up, sending a message resets the used count to 0, so the header shows the
        // full `total` again.
        if (clinic.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_IN_FOLLOW_UP) {
            now = 0;
            showMsgNumber();
        }
    }

    private void showMsgNumber() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clamped so that an overshoot never shows a negative count. For example, total 10
                // and now 12 shows "0".
                if (total - now < 0) {
                    remainNumber.setText("0");
                } else {
                    remainNumber.setText(String.valueOf(total - now));
                }
            }
        });
    }

    private void selectSingleImage() {
        // Opens the gallery in single-selection mode, with camera capture and compression and
        // without cropping. The picked image comes back in onActivityResult under the request code
        // Single_Image.
        PictureSelector.create(ChatAct.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(2)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(7, 3)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .minimumCompressSize(100)
                .forResult(Single_Image);
    }

    /**
     * Returns the free space on external storage in whole megabytes. For example, 2,000,000 free
     * blocks of 4096 bytes is 8,192,000,000 bytes, and dividing by 1024 twice gives 7812.
     */
    public long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024;
    }

    private void startRecord() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }

        // MediaRecorder requires this order: source, then output format, encoder, output file,
        // prepare and start. Calling the steps out of order throws IllegalStateException, which
        // the catch turns into a toast.
        try {
            // 设置音频录入源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置音频录入格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置音频编码方式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Names each file by local time using the pattern yyyyMMdd_HHmmss plus ".amr". Two
            // recordings started in the same second get the same path.
            fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar
                    .getInstance(Locale.CHINA))
                    + ".amr";
            // 创建录音文件
            if (!(new File(audioSaveDir).exists())) {
                (new File(audioSaveDir)).mkdirs();
            }
            filePath = audioSaveDir + fileName;
            mMediaRecorder.setOutputFile(filePath);                // 设置录音文件的保存路径
            // 开始录音
            mMediaRecorder.prepare();
            mMediaRecorder.start();

            recorderTime = new Timer();
            recorderTask = new RecorderTask();
            // Polls the amplitude every 200 ms on the Timer's own thread, starting at once.
            // stopRecord cancels it.
            recorderTime.schedule(recorderTask, 0, 200);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            ToastUtils.showShort(mContext, "录音失败");
        }
    }

    public void stopRecord() {
        try {
            voiceEndTime = System.currentTimeMillis();
            // stop() throws a RuntimeException when no audio was captured, for example after a
            // very short press. The catch then releases the recorder and deletes the partial file.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            recorderTime.cancel();
            long l = voiceEndTime - voiceStartTime;
            // Recordings shorter than one second are not sent; a toast reports it instead. The
            // recorder and timer are freed either way, and `filePath` is cleared afterwards.
            if (l < 1000) {
                ToastUtils.showShort(mContext, "说话时间太短");
            } else {
                sendVoice(filePath);
            }
            filePath = "";
        } catch (RuntimeException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            if (recorderTime != null) {
                recorderTime.cancel();
            }
            mMediaRecorder = null;
            File file = new File(filePath);
            if (file.exists())
                file.delete();
            filePath = "";
        }
    }

    // 按住录音，松开发送
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int id = v.getId();
            switch (id) {
                case R.id.iv_voice:
                    // Needs at least 10 MB free and an external store that is present. Returning
                    // false on refusal means this view receives no further events for the gesture.
                    if (getAvailaleSize() < 10) {
                        ToastUtils.showShort(mContext, "储存卡存储空间不足");
                        return false;
                    } else if (!FileAccessor.isExistExternalStore()) {
                        ToastUtils.showShort(mContext, "储存卡已拔出，语音功能将暂时不可用");
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Shows the level popup far above the button (a −1100 pixel y offset).
                            // The start time is taken just before recording begins, and stopRecord
                            // measures from it.
                            yyPupWindow.showAsDropDown(ivVoice, 0, -1100);
                            // 开始录音
                            voiceStartTime = System.currentTimeMillis();
                            startRecord();
                            break;
                        case MotionEvent.ACTION_UP:
                        // Cancel is handled like a release, so a gesture the system interrupts
                        // still stops the recorder and may send the clip.
                        case MotionEvent.ACTION_CANCEL:
                            if (yyPupWindow != null) {
                                yyPupWindow.dismiss();
                            }
                            // 结束录音
                            stopRecord();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Returning true keeps the rest of the gesture coming to this listener, so the release
            // arrives after a successful press.
            return true;
        }
    };

    // 录音时根据音量刷新提示图标
    public class RecorderTask extends TimerTask {

        @Override
        public void run() {
            //mediaRecorder.getMaxAmplitude()：①录音前调用返回0，②录音停止后调用返回0，③正常录音时调用返回正常值
            MediaRecorder recorder = ChatAct.this.mMediaRecorder;
            // The recorder may be released between ticks. A null recorder or an
            // IllegalStateException from a stopped one ends the tick quietly.
            if (recorder == null) {
                return;
            }
            int ratio;
            try {
                ratio = recorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
                return;
            }
            if (ratio > 1) {
                //分贝值=20*log(声压值)
                final double db = 20 * Math.log10((double) ratio);
                if (ChatAct.this.mVoiceHintAnim != null) {
                    // The icon can only be changed on the UI thread; this task runs on the Timer
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (db <= 15) {
                                ChatAct.this.mVoiceHintAnim.setImageResource(R.drawable.amp1);
                            } else if (db <= 30) {
                                ChatAct.this.mVoiceHintAnim.setImageResource(R.drawable.amp2);
                            } else if (db <= 45) {
                                ChatAct.this.mVoiceHintAnim.setImageResource(R.drawable.amp3);
                            } else if (db <= 60) {
                                ChatAct.this.mVoiceHintAnim.setImageResource(R.drawable.amp4);
                            } else if (db <= 75) {
                                ChatAct.this.mVoiceHintAnim.setImageResource(R.drawable.amp5);
                            } else if (db <= 85) {
                                ChatAct.this.mVoiceHintAnim.setImageResource(R.drawable.amp6);
                            } else {
                                ChatAct.this.mVoiceHintAnim.setImageResource(R.drawable.amp7);
                            }
                        }
                    });
                }
            }
        }
    }

    private void addMessage(EMMessage message) {
        // Builds a display row from a received chat SDK message. It copies the sender and receiver
        // ids, the body by type, and the sender attributes that sendUserData sets on the sending
        // side.
        ChatLogRes.ObjectBean.ChatLogsBean chats = new ChatLogRes.ObjectBean.ChatLogsBean();
        chats.setSender_Id(message.getFrom());
        chats.setReceiver_Id(message.getTo());
        String richs = "";
        switch (message.getType()) {
            case VOICE:
                chats.setMsg_Type(VOICE);
                chats.setMsg_Content("");
                EMVoiceMessageBody em;
                em = (EMVoiceMessageBody) message.getBody();
                richs = em.getRemoteUrl();
                chats.setMsg_File_Url(richs);
                // For voice, the length from the SDK goes into the size field, so the adapter
                // shows it without measuring the file.
                chats.setMsg_File_Size(em.getLength());
                break;
            case IMAGE:
                chats.setMsg_Type(IMAGE);
                chats.setMsg_Content("");
                EMImageMessageBody imageBody;
                imageBody = (EMImageMessageBody) message.getBody();
                // 获取原始图片地址
                richs = imageBody.getRemoteUrl();
                chats.setMsg_File_Url(richs);
                // Keeps `imgList` in step with the rows, so the viewer can find the index of the
                // new image.
                imgList.add(richs);
                break;

            case TXT:
//                    通过自定义属性区分文字和富文本
                String rich = message.getStringAttribute(ChatAct.RICH_INFP, "1");
                String url = "";
                if (rich.equals("1")) {
                    chats.setMsg_Type(TEXT);
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    richs = body.getMessage();
                    chats.setMsg_Content(richs);
                } else {
                    chats.setMsg_Type(RICH_TEXT);
                    chats.setMsg_Content("");
                    JSONObject richData = new JSONObject();
                    try {
                        url = message.getStringAttribute(EXT_OPTS_URL, "");
                        richs = message.getStringAttribute(EXT_OPTS_TITLE, "");
                        String desc = message.getStringAttribute(EXT_OPTS_DESC, "");
                        boolean isFilled = message.getBooleanAttribute(EXT_OPTS_IS_FILLED, false);
                        richData.put(EXT_OPTS_URL, url);
                        richData.put(EXT_OPTS_TITLE, richs);
                        richData.put(EXT_OPTS_DESC, desc);
                        richData.put(EXT_OPTS_IS_FILLED, isFilled);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    chats.setExt_Opts(richData.toString());
                }
                break;
            default:
                break;
        }

        // 获取自定义属性
        String sName = message.getStringAttribute("sender_name", "");
        String sImg = message.getStringAttribute("sender_img", "");
        String sJobTitle = message.getStringAttribute("sender_jobTitle", "");

        chats.setsName(sName);
        chats.setsImg(sImg);
        chats.setJob_title(sJobTitle);
        list.add(chats);
        adapterNotify();
    }


    /**
     * Finds the band i where ampValue[i] ≤ db < ampValue[i+1] and sets that icon as the
     * background. For example, db 50 falls in 45–60 and gives amp4. Values below 0 or at 100 and
     * above match no band, and the icon stays unchanged.
     */
    public void displayAmplitude(double db) {
        for (int i = 0; i < ChatAct.ampIcon.length; i++) {
            if (!(db < ChatAct.ampValue[i]) && !(db >= ChatAct.ampValue[i + 1])) {
                mVoiceHintAnim.setBackgroundResource(ChatAct.ampIcon[i]);
                if (db == -1 && yyPupWindow != null) {
                    yyPupWindow.dismiss();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//        发送图片
        if (requestCode == Single_Image) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                String imgpath = UploadImageUtils.getPath(selectList.get(0));
                sendImage(imgpath);
            }
        }
        // All other results are matched by the result code the child activity returns. Each of
        // these branches expects `data` to carry its extra.
        switch (resultCode) {
            case INQUIRY_LIST_BEFORE_SEND:
//               问诊表
                InquiryForm inquiryForm = (InquiryForm) data.getSerializableExtra(INQUIRY_FORM_ITEM);
                // The template is not sent directly. postEmrSheet first registers a copy for this
                // clinic and sends the card only once the server returns the new id.
                postEmrSheet(inquiryForm);
                break;
            case QUICK_REPLY_ACTIVITY:
//                快速回复选择后
                String reply = data.getStringExtra("REPLY_TEXT");
                // A quick reply is placed in the input for editing rather than sent. The caret
                // goes to the end, the extra panel is closed, and the keyboard is raised after a
                // short delay.
                sendText.setText(reply);
                sendText.setSelection(reply.length());
                extraActionBtn.setImageResource(R.drawable.im_jiahao);
                extraAction.setVisibility(View.GONE);
                //     设置sendText获得焦点
                sendText.setFocusable(true);
                sendText.setFocusableInTouchMode(true);
                sendText.requestFocus();
                showInput();
                break;
            case PRESCRIPTION_BEFORE_SEND:
                sendPrescription();
                break;
            case CUT_IN_ACTIVITY:
                String cutInId = data.getStringExtra("CUT_IN_ID");
                sendCutIn(cutInId);
                break;
            case RECOMMENDATION_ACTIVITY:
                sendRecommendation();
                break;
            case ARTICLE_LIST_BEFORE_SEND:
                Article article = (Article) data.getSerializableExtra("ARTICLE_ITEM");
                sendArticle(article);
                break;
            default:
                break;
        }
    }

    // 延迟弹出软键盘
    private void showInput() {
        // Waits 180 ms so the input has focus before the keyboard is toggled. The toggle is called
        // from the Timer thread.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 180);
    }


    @Override
    public void hintKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for the focused view. If that view has no window token yet, the
        // keyboard is toggled instead.
        if (inputMethodManager.isActive()) {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                if (focusView.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so `list` and the counters can be changed directly. Events
     * with no message are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addMsge(AddMsgEvent event) {
        if (event.msg != null) {
            addMessage(event.msg);
            sendCountToServer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference and the EventBus registration, so later events and
        // getInstance callers no longer reach this destroyed screen. The countdown is also
        // stopped, so it no longer writes to detached views.
        instance = null;
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 状态变更通知的附加属性
    private EMMessage sendUserDataSuiFang(EMMessage message, int toStatus, int total, int now) {
        String str = "";
        String title = GlobalApp.getUser_2().getName() + "医生";
        message.setAttribute("total", total);
        message.setAttribute("now", now);
        message.setAttribute("toStatus", String.valueOf(toStatus));
        message.setAttribute("clinic_id", clinicId);
        if (toStatus == TypeAndStatusUtil.CLINIC_STATUS_IN_FOLLOW_UP) {
            str = "对您开启了一次随访，请前往查看";
        } else if (toStatus == TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP) {
            str = "结束了对您的随访";
        } else if (toStatus == TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC) {
            str = "接受了您的问诊，请前往查看";
            if (clinic.getClinic_Type() == 7) {
                str = "接受了您的转诊，请前往查看";
            }

        } else if (toStatus == TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC) {
            str = "结束了本次问诊";
            if (clinic.getClinic_Type() == 7) {
                str = "结束了本次转诊";
            }
        } else if (toStatus == TypeAndStatusUtil.CLINIC_STATUS_CANCEL) {
            str = "结束了本次问诊";
        }
        message.setAttribute("textHint", title + str);
        return message;
    }

    // 发送状态变更通知
    public void sendText2(int toStatus, int total, int now) {
        // The fixed body text is not shown here; receivers are expected to read the attributes. No
        // status callback is set and no row is added, so this notice never appears in this
        // screen's list.
        EMMessage message = EMMessage.createTxtSendMessage("123456789love", IMUtil.sendAccount);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(sendUserDataSuiFang(message, toStatus, total, now));
    }

    /**
     * Starts a referral session by clinic id. On success it copies the returned id, status, type
     * and counters, stamps the start time as now, broadcasts the new status, redraws the header
     * and posts StartReferEvent. With re = 1 it then opens the referral form.
     */
    private void startRefer(int re) {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("clinic_Id", clinic.getClinic_Id());
        deviceInfo.put("req", req);
        OkHttpUtils.post(Api.START_REFER).postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    StartClinicRes res = new Gson().fromJson(s, StartClinicRes.class);
                    if (res != null) {
                        if (res.isSuccess() && res.getObject() != null) {
                            clinicId = res.getObject().getClinicId();
                            clinic.setClinic_Id(clinicId);
                            clinic.setStatus(res.getObject().getStatusX());
                            clinic.setClinic_Type(res.getObject().getType());
                            clinic.setStart_Time(DateUtil.StringDateFormat.format(new Date()));
                            now = res.getObject().getNow();
                            total = res.getObject().getTotal();
                            // The notice uses the status the server returned, while startClinic
                            // always announces the in-clinic status.
                            sendText2(clinic.getStatus(), total, now);
                            initTop();
                            EventBus.getDefault().post(new StartReferEvent());
                            if (re == 1) {
                                Intent intent1 = new Intent(mContext, WriteReferralAct.class);
                                intent1.putExtra("clinic", clinic);
                                startActivity(intent1);
                            }
                        } else {
                            // Shows the server's message when the call reports failure or returns
                            // no object.
                            ToastUtils.showShort(mContext, res.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "加载中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Starts a standard clinic for this doctor and register id. `isShow` and `re` matter only
     * together: the referral form opens after success only when both are set (true and 1).
     */
    public void startClinic(final boolean isShow, final int re) {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("docId", doctorId);
        req.put("registerId", registerId);
        deviceInfo.put("req", req);
        OkHttpUtils.post(GlobalApp.server + "/api/clinic/update/clinic/start.json").postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    StartClinicRes startClinicRes = new Gson().fromJson(s, StartClinicRes.class);
                    if (startClinicRes != null) {
                        if (startClinicRes.isSuccess() && startClinicRes.getObject() != null) {
                            clinicId = startClinicRes.getObject().getClinicId();
                            clinic.setClinic_Id(clinicId);
                            clinic.setStatus(startClinicRes.getObject().getStatusX());
                            clinic.setClinic_Type(startClinicRes.getObject().getType());
                            clinic.setStart_Time(DateUtil.StringDateFormat.format(new Date()));
                            now = startClinicRes.getObject().getNow();
                            total = startClinicRes.getObject().getTotal();
                            // The in-clinic notice is sent before initTop, so the other side
                            // learns of the change even though the header here is redrawn only
                            // afterwards.
                            sendText2(TypeAndStatusUtil.CLINIC_STATUS_IN_CLINIC, total, now);
                            initTop();
                            EventBus.getDefault().post(new StartReferEvent());
                            if (isShow) {
                                if (re == 1) {
                                    Intent intent1 = new Intent(mContext, WriteReferralAct.class);
                                    intent1.putExtra("clinic", clinic);
                                    startActivity(intent1);
                                }
                            }
                        } else {
                            ToastUtils.showShort(mContext, startClinicRes.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "提交中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Ends a referral session; the menu's withdraw action in mode 1 also comes here. Success
     * zeroes both counters, so the remaining count shows 0 until new values arrive.
     */
    private void endRefer() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("clinic_Id", clinic.getClinic_Id());
        deviceInfo.put("req", req);
        OkHttpUtils.post(Api.END_REFER).postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    StartClinicRes startClinicRes = new Gson().fromJson(s, StartClinicRes.class);
                    if (startClinicRes != null) {
                        if (startClinicRes.isSuccess() && startClinicRes.getObject() != null) {
                            clinicId = startClinicRes.getObject().getClinicId();
                            clinic.setClinic_Id(clinicId);
                            clinic.setStatus(startClinicRes.getObject().getStatusX());
                            clinic.setClinic_Type(startClinicRes.getObject().getType());
                            clinic.setStart_Time(DateUtil.StringDateFormat.format(new Date()));
                            now = 0;
                            total = 0;
                            sendText2(clinic.getStatus(), total, now);
                            initTop();
                            EventBus.getDefault().post(new StartReferEvent());
                        } else {
                            ToastUtils.showShort(mContext, startClinicRes.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "加载中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Finishes a standard clinic with status "finish". On success the clinic takes the returned id
     * and status, the counters reset, and the start time is stamped as now even though the clinic
     * has ended.
     */
    public void endClinic() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("docId", doctorId);
        req.put("registerId", registerId);
        req.put("status", "finish");
        deviceInfo.put("req", req);
        OkHttpUtils.post(GlobalApp.server + "/api/clinic/update/clinic/finish.json").postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    StartClinicRes startClinicRes = new Gson().fromJson(s, StartClinicRes.class);
                    if (startClinicRes != null) {
                        if (startClinicRes.isSuccess() && startClinicRes.getObject() != null) {
                            clinicId = startClinicRes.getObject().getClinicId();
                            clinic.setClinic_Id(clinicId);
                            clinic.setStatus(startClinicRes.getObject().getStatusX());
                            clinic.setClinic_Type(startClinicRes.getObject().getType());
                            clinic.setStart_Time(DateUtil.StringDateFormat.format(new Date()));
                            now = 0;
                            total = 0;
                            sendText2(clinic.getStatus(), total, now);
                            initTop();
                            EventBus.getDefault().post(new StartReferEvent());
                        } else {
                            ToastUtils.showShort(mContext, startClinicRes.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "加载中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Opens a follow-up. The body nests clinicInfo (doctor and register id) and patientinfo (the
     * pid) under "req". Success loads fresh counters, so the header shows the follow-up's message
     * allowance.
     */
    public void startFollowUp() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        Map<String, Object> clinicInfo = new HashMap<>();
        Map<String, Object> patientInfo = new HashMap<>();
        clinicInfo.put("doctor_Id", doctorId);
        clinicInfo.put("register_Id", registerId);
        patientInfo.put("pid", userId);
        req.put("clinicInfo", clinicInfo);
        req.put("patientinfo", patientInfo);
        deviceInfo.put("req", req);
        OkHttpUtils.post(GlobalApp.server + "/api/clinic/post/followup.json")
                .postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    StartClinicRes startClinicRes = new Gson().fromJson(s, StartClinicRes.class);
                    if (startClinicRes != null) {
                        if (startClinicRes.isSuccess() && startClinicRes.getObject() != null) {
                            clinicId = startClinicRes.getObject().getClinicId();
                            clinic.setClinic_Id(clinicId);
                            clinic.setStatus(startClinicRes.getObject().getStatusX());
                            clinic.setClinic_Type(startClinicRes.getObject().getType());
                            clinic.setStart_Time(DateUtil.StringDateFormat.format(new Date()));
                            now = startClinicRes.getObject().getNow();
                            total = startClinicRes.getObject().getTotal();
                            sendText2(TypeAndStatusUtil.CLINIC_STATUS_IN_FOLLOW_UP, total, now);
                            initTop();
                            EventBus.getDefault().post(new StartReferEvent());
                        } else {
                            ToastUtils.showShort(mContext, startClinicRes.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "加载中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Closes a follow-up and announces AFTER_FOLLOW_UP explicitly, whatever status the server
     * returned. The counters reset to zero.
     */
    public void endFollowUp() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("docId", doctorId);
        req.put("registerId", registerId);
        deviceInfo.put("req", req);
        OkHttpUtils.post(GlobalApp.server + "/api/clinic/update/followup/finish.json").postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    StartClinicRes startClinicRes = new Gson().fromJson(s, StartClinicRes.class);
                    if (startClinicRes != null) {
                        if (startClinicRes.isSuccess() && startClinicRes.getObject() != null) {
                            clinicId = startClinicRes.getObject().getClinicId();
                            clinic.setClinic_Id(clinicId);
                            clinic.setStatus(startClinicRes.getObject().getStatusX());
                            clinic.setClinic_Type(startClinicRes.getObject().getType());
                            clinic.setStart_Time(DateUtil.StringDateFormat.format(new Date()));
                            now = 0;
                            total = 0;
                            sendText2(TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP, total, now);
                            initTop();
                            EventBus.getDefault().post(new StartReferEvent());
                        } else {
                            ToastUtils.showShort(mContext, startClinicRes.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "加载中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    public void postEmrSheet(final InquiryForm inquiryForm) {
        // Changes the caller's form in place: the template id moves to Question_Sheet_Id, the id
        // and creation time are cleared so that the server creates a new record, and the form is
        // tied to this clinic, this doctor and sheet type 100.
        inquiryForm.setQuestion_Sheet_Id(inquiryForm.getId());
        inquiryForm.setId(null);
        inquiryForm.setClinic_Id(ChatAct.this.clinicId);
        inquiryForm.setDoc_Id(GlobalApp.getUserId_2());
        inquiryForm.setSheet_Type(100);
        inquiryForm.setCreate_Time(null);
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        deviceInfo.put("req", inquiryForm);
        OkHttpUtils.post(GlobalApp.server + "/api/clinic/" + ChatAct.this.clinicId + "/sheet/post.json").postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    IdRes res = JSON.parseObject(s, IdRes.class);
                    if (res != null) {
                        if (res.isSuccess()) {
                            inquiryForm.setId(res.getObject().getId());
                            sendInquiryForm(inquiryForm);
                        } else {
                            ToastUtils.showShort(mContext, "发送失败，请检查网络后重试");
                        }
                    }
                }
            }
        });
    }
    //结束会诊

    private void finishCon() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("clinic_Id", clinicId);
        deviceInfo.put("req", req);
        OkHttpUtils.post(Api.Finish_Con).postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    HttpRes httpRes = JSON.parseObject(s, HttpRes.class);
                    if (httpRes != null) {
                        if (httpRes.getStatus() == 200) {
                            ToastUtils.showShort(mContext, "结束成功");
                            clinic.setStatus(TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC);
                            // Runs on whichever thread delivers the HTTP callback, and
                            // destroyGroup waits for the chat server to answer before returning. A
                            // HyphenateException is only logged.
                            deleteGroup();
                            sendText2(clinic.getStatus(), 0, 0);
                            EventBus.getDefault().post(new FinishConEvent());

                        } else {
                            ToastUtils.showShort(mContext, httpRes.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "提交中...");
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Handles withdrawal in modes other than 1 through the "return" endpoint. On success the
     * counters reset, and the notice goes out with the status the server returned.
     */
    public void finishClinic() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("docId", doctorId);
        req.put("registerId", registerId);
        deviceInfo.put("req", req);
        OkHttpUtils.post(GlobalApp.server + "/api/clinic/update/clinic/return.json")
                .postJson(new Gson().toJson(deviceInfo)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    StartClinicRes startClinicRes = new Gson().fromJson(s, StartClinicRes.class);
                    if (startClinicRes != null) {
                        if (startClinicRes.isSuccess() && startClinicRes.getObject() != null) {
                            clinicId = startClinicRes.getObject().getClinicId();
                            clinic.setClinic_Id(clinicId);
                            clinic.setStatus(startClinicRes.getObject().getStatusX());
                            clinic.setClinic_Type(startClinicRes.getObject().getType());
                            clinic.setStart_Time(DateUtil.StringDateFormat.format(new Date()));
                            now = 0;
                            total = 0;
                            sendText2(clinic.getStatus(), 0, 0);
                            initTop();
                            EventBus.getDefault().post(new StartReferEvent());
                        } else {
                            ToastUtils.showShort(mContext, startClinicRes.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(ChatAct.this, R.string.loading);
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void deleteGroup() {
        try {
            EMClient.getInstance().groupManager().destroyGroup(groupId);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * run() executes each Runnable on the calling thread, so the call request finishes first, or
     * logs EMServiceNotReadyException, and only then does VoIPCallActivity open.
     */
    public void sendVoiceCall() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls the same account used for messages, `IMUtil.sendAccount`, and
                            // passes the current user's id as the second argument.
                            EMClient.getInstance().callManager().makeVoiceCall(IMUtil.sendAccount, GlobalApp.getUserId_2());
                        } catch (EMServiceNotReadyException e) {
                            e.printStackTrace();
                        }
                    }
                }).run();

                Intent callIntent = new Intent(mContext, VoIPCallActivity.class);
                // Marks the launch as an outgoing call and passes the user's name and picture for
                // the call screen to display.
                callIntent.putExtra("com.raltafen.yunhis.VoIP_OUTGOING_CALL", true);
                callIntent.putExtra("name", clinic.getUser_Name());
                callIntent.putExtra("img", clinic.getImgUrl());
                startActivity(callIntent);
            }
        }).run();
    }
}
