/*
 * Declares a chat screen's public int and string constants and its widget, timing and chat-state
 * fields, plus a static factory. The shown code defines no view inflation, lifecycle callbacks or
 * listeners, so every widget field stays null and every other field keeps its default. The one
 * Handler only passes each message to the base class, so messages sent to it have no effect here.
 * Anyone adding behaviour must assign these fields before reading them.
 */
package com.raltafen.yunhis_doctor.fragment.chat;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChatFragment extends Fragment{
    private static final String TAG = "ChatFragment";
    public static final int CHAT_FRAGMENT = 10;
    public static final int CROP_PHOTO = 2;
    public static final int REQUEST_CODE_PICK_IMAGE=3;
    public static final int INQUIRY_LIST_BEFORE_SEND_CONFIRM = 10;
    public static final int INQUIRY_LIST_BEFORE_SEND_CANCEL = 20;
    public static final int QUICK_REPLY_ACTIVITY = 30;
    public static final String INQUIRY_FORM = "INQUIRY_FORM_ITEM";
    private String sendMsgText;
    private InputMethodManager imm;
    private String mCurrentCallId;
    /**
     * Starts true, so before any send has begun the state reads as complete.
     */
    private boolean sendMessageComplete = true;
    private ScrollView mScrollView;
    private LinearLayout mLinearLayout;
    private ArrayList<LinearLayout> patientNotification;
    private int patientStatus;
    private LinearLayout receiveLinearLayout;
    private LinearLayout sendLinearLayout;
    private EditText sendText;
    private Button sendVoiceBtn;
    private Button sendTextBtn;
    private LinearLayout sendTextArea;
    private LinearLayout sendVoiceArea;
    private Button swapVoiceBtn;
    private Button swapTextBtn;
    private Button extraActionBtn;
    private LinearLayout extraAction;
    private LinearLayout sendImageBtn;
    private LinearLayout takePhotoBtn;
    Dialog loading;
    String takePhotoPath;
    private LinearLayout voiceCallBtn;
    private LinearLayout quickReplyBtn;
    private LinearLayout inquiryFormBtn;
    private LinearLayout newGroupBtn;
    private LinearLayout inviteMemberBtn;
    private LinearLayout teamConsultationBtn;
    private LinearLayout cutInBtn;
    private LinearLayout transferConsultationBtn;
    long voiceEndTime;
    long voiceStartTime;
    private static ChatFragment instance;
    private TextView endBtn;
    String clinicId;
    String groupId;
    String userId,userName;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Builds a bare fragment with no arguments Bundle, so nothing such as clinicId, groupId or
     * userId is preset; those fields begin null.
     */
    public static ChatFragment newInstance() {
        ChatFragment chatFragment = new ChatFragment();
        return chatFragment;
    }
}
