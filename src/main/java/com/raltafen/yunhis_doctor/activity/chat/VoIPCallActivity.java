/*
 * Call screen for a Hyphenate (EMClient) voice call. The EXTRA_OUTGOING_CALL extra chooses the
 * first panel: the invite/cancel panel for outgoing calls, or the llChat control panel otherwise.
 * A CallEvent with flag 1, delivered on the main thread through EventBus, switches to llChat and
 * starts a once-a-second elapsed-time display. The buttons toggle the microphone mute, switch call
 * volume between full and half, or end the call. onDestroy undoes mute and volume changes, ends
 * any call, restores the normal audio mode, stops the timer and clears the static instance.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.event.CallEvent;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.githang.statusbar.StatusBarCompat;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话界面
 */
public class VoIPCallActivity extends BaseActivity {

    /**
     * Boolean intent extra; when it is absent or false the call is treated as incoming.
     */
    public static final String EXTRA_OUTGOING_CALL = "com.raltafen.yunhis.VoIP_OUTGOING_CALL";

    @BindView(R.id.iv_doctor_img)
    RoundImageView ivDoctorImg;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_invite)
    TextView tvInvite;
    @BindView(R.id.ll_cancel)
    LinearLayout llCancel;
    @BindView(R.id.ll_call)
    LinearLayout llCall;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_jingyin)
    ImageView ivJingyin;
    @BindView(R.id.ll_call_silence)
    LinearLayout llCallSilence;
    @BindView(R.id.ll_chat_hangup)
    LinearLayout llChatHangup;
    @BindView(R.id.iv_mianti)
    ImageView ivMianti;
    @BindView(R.id.ll_call_out)
    LinearLayout llCallOut;
    @BindView(R.id.ll_chat)
    LinearLayout llChat;
    private boolean mIncomingCall;
    private boolean speakerOn = false;
    /**
     * True while this screen has toggled the microphone mute; onDestroy toggles it back when set.
     */
    private boolean micMuted = false;// 静音
    /**
     * Most recently created screen, returned by getInstance(); onDestroy clears it only when it
     * still points to the screen being destroyed, so an older screen cannot wipe a newer one's
     * entry.
     */
    private static VoIPCallActivity instance;
    private AudioManager audioManager;
    /**
     * elapsedRealtime() of the first timer tick; 0 means the timer has not started, and onDestroy
     * resets it to 0.
     */
    private long baseTimer;
    private Handler myhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_ipcall);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.black));
        instance = this;
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Ringtone mode while the call is set up; onDestroy puts it back to MODE_NORMAL.
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        if (!mIncomingCall) {
            showEnd();
        } else {
            showAnswerAndeReject();
        }
        initData();
        initEvent();
    }

    private void initData() {
        String name = getIntent().getStringExtra("name");
        String img = getIntent().getStringExtra("img");
        tvDoctorName.setText(name);
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.huanzhe_moren);
        // If the image fails to load, the default patient drawable is shown instead.
        Glide.with(this).load(img).apply(requestOptions).into(ivDoctorImg);
    }

    private void showEnd() {
        tvInvite.setVisibility(View.VISIBLE);
        llCall.setVisibility(View.VISIBLE);
        llChat.setVisibility(View.GONE);
    }

    private void showAnswerAndeReject() {
        tvInvite.setVisibility(View.GONE);
        llCall.setVisibility(View.GONE);
        llChat.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (micMuted){
            // Flips the system mute state once more, reversing the toggle the mute button made.
            audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
        }
        if (speakerOn){
            // Speaker "on" means full call volume, so it is set back to half.
            closeSpeaker();
        }
        try {
            // endCall throws EMNoActiveCallException when no call is active, for example after the
            // other side hung up; the exception is caught so the rest of the teardown still runs.
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // myhandler is always created in onCreate via initEvent; removing its messages stops the
        // self-rescheduling tick.
        myhandler.removeCallbacksAndMessages(null);
        baseTimer = 0;
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    public static VoIPCallActivity getInstance() {
        return instance;
    }

    @OnClick({R.id.ll_cancel, R.id.iv_jingyin, R.id.ll_call_silence, R.id.ll_chat_hangup, R.id.iv_mianti, R.id.ll_call_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel on the outgoing panel and hang-up on the call panel both end the call and
            // close the screen.
            case R.id.ll_cancel:
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.iv_jingyin:
                if (micMuted){
                    micMuted = false;
                    ivJingyin.setImageResource(R.mipmap.call_silence);
                    audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
                }else{
                    micMuted = true;
                    ivJingyin.setImageResource(R.mipmap.call_silence_h);
                    audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
                }
                break;
            case R.id.ll_chat_hangup:
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.iv_mianti:
                if (speakerOn){
                    speakerOn = false;
                    ivMianti.setImageResource(R.mipmap.call_out);
                    closeSpeaker();
                }else{
                    speakerOn = true;
                    ivMianti.setImageResource(R.mipmap.call_out_h);
                    openSpeaker();
                }
                break;
        }
    }

    // 通话音量调到最大值的一半
    public void closeSpeaker() {
        // Half of the stream maximum uses integer division, so a maximum of 7 gives 3; the flag
        // asks for no sound or vibration on the change.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)/2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    // 通话音量调到最大
    public void openSpeaker() {
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @SuppressLint("HandlerLeak")
    private void initEvent() {
        // Each tick posts the next one a second later. A single message therefore starts a 1 Hz
        // loop that runs until onDestroy removes the messages.
        myhandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The first tick fixes the start time, so the display counts from one second after
                // the flag-1 event.
                if (0 == baseTimer) {
                    baseTimer = SystemClock.elapsedRealtime();
                }
                // Whole seconds are split into hours, minutes and seconds; for example 3725 s
                // gives 01, 02 and 05, shown as 01:02:05.
                int duration = (int) ((SystemClock.elapsedRealtime() - baseTimer) / 1000);
                String hour = new DecimalFormat("00").format(duration / 3600);
                String minute = new DecimalFormat("00").format((duration % 3600) / 60);
                String second = new DecimalFormat("00").format(duration % 60);
                // Skips the update once the bound view has been cleared.
                if (tvTime != null) {
                    tvTime.setText(String.valueOf(hour + ":" + minute + ":" + second));
                }
                sendMessageDelayed(Message.obtain(this, 0), 1000);
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStatus(CallEvent event) {
        // 状态刷新
        if (event.flag == 1 ){
            showAnswerAndeReject();
            myhandler.sendMessageDelayed(Message.obtain(myhandler, 0), 1000);
        }
    }
}
