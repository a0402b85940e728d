/*
 * Declares the chat screen's fields and the constants the chat code shares: bracketed preview
 * labels, link prefixes ending in "://", extension option keys, intent extra keys, message type
 * names and activity request codes. The annotated view fields are filled by the generated
 * ChatActivity_ViewBinding when onCreate calls ButterKnife.bind, so they hold views only after
 * setContentView has run. Other classes reach the live screen through getInstance(), which can
 * return null, so every caller has to check it first.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.adapter.EmojiAdapter;
import com.raltafen.yunhis_doctor.bo.ChatLog;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.UserInfoMap;
import com.syvovex.popwindow.PopWindow;
import com.syvovex.viewpagerwithindicator.ViewPagerWithIndicator;

import java.util.ArrayList;


/**
 * Chat screen. onCreate inflates the layout, binds the annotated views and publishes itself
 * through getInstance().
 */
public class ChatActivity extends BaseActivity {

    private static final String TAG = "ChatFragment";
    private View sendLinearLayout;
    private View receiveLinearLayout;

    private ScrollView mScrollView;
    private LinearLayout mLinearLayout;
    private Context mContext;
    private InputMethodManager imm;
    private String mFilePath;
    MediaPlayer mediaPlayer;
    View.OnClickListener onClickListener;

    LinearLayout header;
    TextView clinicType;
    LinearLayout readyText1;
    TextView countdownHour;
    TextView countdownMinute;
    LinearLayout countdownText1;
    LinearLayout countdownTime;
    LinearLayout countdownText2;
    LinearLayout readyText2;
    TextView remainNumber;
    LinearLayout remainText;
    CountDownTimer countDownTimer;
    public String userId;
    public String doctorId;
    public String userName;
    public String groupId;

    public TextView textview;

    public static final String FOLLOW_UP_TAG = "[complex]";
    public static final String APPLICATION_TAG = "[申请]";
    public static final String VOICE_TAG = "[语音]";
    public static final String IMAGE_TAG = "[图片]";
    public static final String INQUIRY_FORM_TAG = "[问诊表]";
    public static final String PRESCRIPTION_TAG = "[处方]";
    public static final String RECOMMENDATION_TAG = "[严选推荐]";
    public static final String CUT_IN_TAG = "[门诊加号]";
    public static final String ARTICLE_TAG = "[患教文章]";
    public static final String INQUIRY_FORM_FLAG = "sheet://";
    public static final String PRESCRIPTION_FLAG = "prescription://";
    public static final String RECOMMENDATION_FLAG = "recommendation://";
    public static final String HISTORY_FLAG = "history://";
    public static final String CUT_IN_FLAG = "cutting://";
    public static final String CLINIC_FLAG = "clinic://";
    public static final String ARTICLE_FLAG = "article://";
    public static final String SELF_REPORT_FLAG = "自述表";
    private String sendMsgText;
    public static final String IM_TEXT_ERROR = "当前版本暂不支持查看此消息，请更新软件后查看";

    public static final String INQUIRY_FORM_FILLED_DESC = "患者问诊单已填完毕，请查看";
    public static final String SEND_ERROR_MESSAGE = "不能发送消息";
    public static final String SEND_ERROR_CLINIC = "请先开始随访或开始问诊";
    public static final String SEND_CANCEL_CLINIC = "已为您退诊成功";
    public static final String PRESCRIPTION_DESC = "调治方案已成功发送给患者";
    /**
     * Lowercase keys, most equal to the scheme part of a FLAG constant above, e.g.
     * PRESCRIPTION_KEY is PRESCRIPTION_FLAG without "://"; SHEET_KEY pairs with INQUIRY_FORM_FLAG
     * in the same way, while TEXT_KEY has no matching prefix.
     */
    public static final String SHEET_KEY = "sheet";
    public static final String PRESCRIPTION_KEY = "prescription";
    public static final String HISTORY_KEY = "history";
    public static final String TEXT_KEY = "text";
    public static final String RECOMMENDATION_KEY = "recommendation";
    public static final String CUT_IN_KEY = "cutting";
    public static final String ARTICLE_KEY = "article";
    public static final String CUT_IN_DESC = "门诊加号单已生成并发送给患者";
    public static final String INQUIRY_FORM_UNFILL_DESC = "已发送问诊单，患者待填写";
    public static final String SELF_REPORT_DESC = "患者舌苔、检查报告等信息已填完毕，请尽快接诊";

    public static final String PRESCRIPTION_TITLE = "处方";
    public static final String RECOMMENDATION_TITLE = "严选推荐";
    public static final String INQUIRY_FORM_TITLE = "问诊表";
    public static final String HISTORY_TITLE = "历史病历申请";
    public static final String CLINIC_TITLE = "历史问诊申请";
    public static final String CUT_IN_TITLE = "门诊加号";
    public static final String ARTICLE_TITLE = "患教文章";

    public static final String ARTICLE_DESC = "已发送推荐阅读：";

    /**
     * Each type name is spelled exactly like its constant's suffix, e.g. TYPE_CUT_IN is "CUT_IN"
     * and TYPE_RICH_TEXT is "RICH_TEXT".
     */
    public static final String TYPE_RICH_TEXT = "RICH_TEXT";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_VOICE = "VOICE";
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_INQUIRY_FORM = "INQUIRY_FORM";
    public static final String TYPE_PRESCRIPTION = "PRESCRIPTION";
    public static final String TYPE_RECOMMENDATION = "RECOMMENDATION";
    public static final String TYPE_HISTORY = "HISTORY";
    public static final String TYPE_CUT_IN = "CUT_IN";
    public static final String TYPE_ARTICLE = "ARTICLE";
    public static final String TYPE_CLINIC = "CLINIC";

    /**
     * Each value is a distinct power of two, so a bitwise OR of any set of them is unique and each
     * bit can be tested alone; e.g. TEXT | IMAGE gives 5, and 5 & VOICE is 0.
     */
    public static final int TEXT = 1;
    public static final int VOICE = 2;
    public static final int RICH_TEXT = 8;
    public static final int IMAGE = 4;

    public static final int QUICK_REPLY_ACTIVITY = 30;
    public static final int CUT_IN_ACTIVITY = 50;
    public final static int PRESCRIPTION_BEFORE_SEND = 70;
    public final static int INQUIRY_LIST_BEFORE_SEND = 10;
    public final static int ARTICLE_LIST_BEFORE_SEND = 90;

    public static final int RECOMMENDATION_ACTIVITY = 110;
    public static final int CHAT_FRAGMENT = 10;
    /**
     * Intent extra keys spelled as their own constant names; CLINIC_ID and REGISTER_ID hold the
     * same strings as the like-named constants in ClinicRecordDetailActivity, so an extra put
     * under one is read by the other.
     */
    public static final String PATIENT_ITEM = "PATIENT_ITEM";
    public static final String EXT_OPTS_URL = "url";
    public static final String EXT_OPTS_DESC = "desc";
    public static final String EXT_OPTS_TITLE = "title";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ID = "USER_ID";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String DOCTOR_ID = "DOCTOR_ID";
    public static final String OFFLINE_MESSAGE = "OFFLINE_MESSAGE";
    public static final String CLINIC_ID = "CLINIC_ID";
    public static final String REGISTER_ID = "REGISTER_ID";
    public static final String CLINIC_KEY = "clinic";
    public static final String INQUIRY_FORM_ITEM = "INQUIRY_FORM_ITEM";


    public static final String URL = "URL";
    public static final int CROP_PHOTO = 2;
    public static final int REQUEST_CODE_PICK_IMAGE = 3;
    public static final String FILE_PATH = "FILE_PATH";
    public static final String POSITION = "POSITION";
    public static final String EXT_OPTS_IS_FILLED = "filled";
    public static final String EXT_OPTS_IS_FILLED_FLAG = "inquiry form filled";

    public static final int CHAT_ACTIVITY = 200;
    UserInfoMap patientInfoMap;
    private int patientStatus;
    private String sheetId;

    private LinearLayout sendImageBtn;
    private LinearLayout sendTextArea;
    private EditText sendText;
    private Button sendTextBtn;
    private Button swapTextBtn;
    private Button emojiBtn;
    private Button swapVoiceBtn;
    private Button sendVoiceBtn;
    private LinearLayout sendVoiceArea;
    private LinearLayout takePhotoBtn;
    private Button extraActionBtn;
    private LinearLayout extraAction;
    private LinearLayout voiceCallBtn;
    private LinearLayout transferConsultationBtn;
    private LinearLayout historyBtn;
    private LinearLayout quickReplyBtn;
    private LinearLayout newGroupBtn;
    private LinearLayout prescriptionBtn;
    private LinearLayout photoPrescriptionBtn;
    private LinearLayout prescriptionInfoBtn;
    private TextView endBtn;
    private LinearLayout inviteMemberBtn;
    private LinearLayout teamConsultationBtn;
    private LinearLayout inquiryFormBtn;
    private LinearLayout recordBtn;
    private LinearLayout recommendationBtn;
    private LinearLayout cutInBtn;
    private LinearLayout articleBtn;
    private LinearLayout patientAction1;
    private LinearLayout patientAction2;
    private LinearLayout patientAction3;
    private LinearLayout patientAction4;

    private String mCurrentCallId;
    public String clinicId;
    public String registerId;
    public Clinic clinic;
    ViewPagerWithIndicator mViewPager;
    ViewPager emoji;
    EmojiAdapter emojiAdapter;

    Dialog loading;
    String takePhotoPath;

    long voiceStartTime;
    long voiceEndTime;

    /**
     * Paging state: pageNow starts at 1, pageLen is fixed at 9999 entries per page, and now and
     * total start at zero.
     */
    int now = 0;
    int total = 0;
    int pageNow = 1;
    final int pageLen = 9999;
    ListView chatList;
    ArrayList<ChatLog> items = new ArrayList<>();
    ArrayList<TextView> voiceViews = new ArrayList<>();
    private boolean sendMessageComplete = true;
    String lastVoiceMsgFileName = "";
    /**
     * The no-argument Handler attaches to the Looper of the thread that constructs the activity,
     * normally the main thread, so anything posted to it runs there; handleMessage adds nothing
     * beyond the default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private ArrayList<LinearLayout> patientNotification = new ArrayList<>();
    private boolean isKaiFang = false;
    private ArrayList<String> imgList = new ArrayList<>();
    //获得上一个入口，也就是哪个fragment
    private int flag;
    ImageView rightFloatBtn;
    PopWindow popWindow;


    /**
     * Package-private rather than private because the generated ChatActivity_ViewBinding assigns
     * these fields directly; each id must exist in activity_chat, or binding throws.
     */
    @BindView(R.id.ll_clinic_info)
    LinearLayout llClinicInfo;
    @BindView(R.id.ll_huizhen_person)
    LinearLayout llHuizhenPerson;
    @BindView(R.id.ll_hint)
    LinearLayout llHint;
    @BindView(R.id.tv_right_content)
    TextView tvRightContent;
    @BindView(R.id.ll_top)
    LinearLayout llTop;


    /**
     * Most recently created ChatActivity, null until the first onCreate and after it is
     * destroyed. A newer instance overwrites it.
     */
    private static ChatActivity instance = null;

    /**
     * Callers must null-check the result; the reference is a plain strong one, so it still points
     * at a finishing activity until that activity's onDestroy runs.
     */
    public static ChatActivity getInstance() {
        return instance;
    }

    /**
     * setContentView has to come before ButterKnife.bind, because the binding looks the annotated
     * views up in the decor view that this layout fills; binding first would throw for the absent
     * ids.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // Published after binding, so a caller of getInstance() sees the bound views rather than
        // nulls.
        instance = this;
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the slot still holds this object; if a newer ChatActivity already
        // replaced it, destroying the older one leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }




}
