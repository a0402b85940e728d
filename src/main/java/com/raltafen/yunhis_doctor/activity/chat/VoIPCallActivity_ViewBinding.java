/*
 * Butter Knife binding for VoIPCallActivity that fills its twelve view fields from the layout and
 * sends clicks on six of them to onViewClicked. Each clickable view is also kept in a field of
 * this class, so unbind can remove its listener. Lookups use the required-view helpers, so a
 * missing id fails at bind time, with a message naming the field and the method.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.RoundImageView;

public class VoIPCallActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled on unbind, which is how a second unbind is detected.
   */
  private VoIPCallActivity target;

  /**
   * The six clickable views, kept only so unbind can detach their listeners.
   */
  private View llCancelView;
  private View ivJingyinView;
  private View llCallSilenceView;
  private View llChatHangupView;
  private View ivMiantiView;
  private View llCallOutView;

  @UiThread
  public VoIPCallActivity_ViewBinding(VoIPCallActivity target) {
    // Searches the whole window, so the activity must have called setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoIPCallActivity_ViewBinding(final VoIPCallActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view between its lookup and the attachment of its
    // listener.
    View view;
    target.ivDoctorImg = Utils.findRequiredViewAsType(source, R.id.iv_doctor_img, "field 'ivDoctorImg'", RoundImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    // Found as a plain View first, because the same object gets both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_cancel, "field 'llCancel' and method 'onViewClicked'");
    target.llCancel = Utils.castView(view, R.id.ll_cancel, "field 'llCancel'", LinearLayout.class);
    llCancelView = view;
    // All six listeners forward to the one onViewClicked, which branches on the view id;
    // DebouncingOnClickListener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_jingyin, "field 'ivJingyin' and method 'onViewClicked'");
    target.ivJingyin = Utils.castView(view, R.id.iv_jingyin, "field 'ivJingyin'", ImageView.class);
    ivJingyinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_call_silence, "field 'llCallSilence' and method 'onViewClicked'");
    target.llCallSilence = Utils.castView(view, R.id.ll_call_silence, "field 'llCallSilence'", LinearLayout.class);
    llCallSilenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_chat_hangup, "field 'llChatHangup' and method 'onViewClicked'");
    target.llChatHangup = Utils.castView(view, R.id.ll_chat_hangup, "field 'llChatHangup'", LinearLayout.class);
    llChatHangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mianti, "field 'ivMianti' and method 'onViewClicked'");
    target.ivMianti = Utils.castView(view, R.id.iv_mianti, "field 'ivMianti'", ImageView.class);
    ivMiantiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_call_out, "field 'llCallOut' and method 'onViewClicked'");
    target.llCallOut = Utils.castView(view, R.id.ll_call_out, "field 'llCallOut'", LinearLayout.class);
    llCallOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llChat is only shown or hidden by the activity, so it gets no listener.
    target.llChat = Utils.findRequiredViewAsType(source, R.id.ll_chat, "field 'llChat'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoIPCallActivity target = this.target;
    // Throws on a second call, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDoctorImg = null;
    target.tvDoctorName = null;
    target.tvInvite = null;
    target.llCancel = null;
    target.llCall = null;
    target.tvTime = null;
    target.ivJingyin = null;
    target.llCallSilence = null;
    target.llChatHangup = null;
    target.ivMianti = null;
    target.llCallOut = null;
    target.llChat = null;

    // Removing each listener before dropping the view stops later clicks from reaching the
    // activity after unbind.
    llCancelView.setOnClickListener(null);
    llCancelView = null;
    ivJingyinView.setOnClickListener(null);
    ivJingyinView = null;
    llCallSilenceView.setOnClickListener(null);
    llCallSilenceView = null;
    llChatHangupView.setOnClickListener(null);
    llChatHangupView = null;
    ivMiantiView.setOnClickListener(null);
    ivMiantiView = null;
    llCallOutView.setOnClickListener(null);
    llCallOutView = null;
  }
}
