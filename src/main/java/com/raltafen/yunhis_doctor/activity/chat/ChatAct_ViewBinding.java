/*
 * Wires ChatAct's layout views into its fields and routes the clicks of eighteen of them to the
 * single ChatAct.onViewClicked handler, which tells them apart by the clicked view. Display-only
 * views are looked up and cast in one step. Clickable views are looked up, cast, and also kept in
 * a private View field here, so unbind can detach their listeners. Every lookup is required: a
 * layout that lacks one of these ids, or holds a different widget type under one, makes
 * construction throw. unbind may run only once, and afterwards the activity's fields and the held
 * views are all null.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class ChatAct_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind nulls it, which is how a repeated unbind is detected.
   */
  private ChatAct target;

  /**
   * References to the clickable views, held apart from the activity's fields so their click
   * listeners can still be removed after those fields are nulled.
   */
  private View swapVoiceBtnView;
  private View extraActionBtnView;
  private View llLishijiluView;
  private View llHuanzhezishuView;
  private View llJiankangdanganView;
  private View llStartClinicView;
  private View llEndClinicView;
  private View llStartSuifangView;
  private View llEndSuifangView;
  private View llWenzhenbiaoView;
  private View llBianzhengkaifangView;
  private View llPaizhaokaifangView;
  private View llMenzhenjiahaoView;
  private View llImageView;
  private View llYuyintonghuaView;
  private View llKuaisuhuifuView;
  private View llHuanjiawenzhangView;
  private View llHuizhenTeamView;

  @UiThread
  public ChatAct_ViewBinding(ChatAct target) {
    // Without an explicit root, lookups search the whole window's decor view, so ChatAct must have
    // set its content before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatAct_ViewBinding(final ChatAct target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view between its lookup, its cast into the
    // activity field, and its listener setup.
    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.remainNumber = Utils.findRequiredViewAsType(source, R.id.remainNumber, "field 'remainNumber'", TextView.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.ll_hint, "field 'llHint'", LinearLayout.class);
    // The description names both the field and the handler method, so an exception for a missing
    // view also says which click binding depended on it.
    view = Utils.findRequiredView(source, R.id.swapVoiceBtn, "field 'swapVoiceBtn' and method 'onViewClicked'");
    target.swapVoiceBtn = Utils.castView(view, R.id.swapVoiceBtn, "field 'swapVoiceBtn'", ImageView.class);
    swapVoiceBtnView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has processed the first one, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // sendText is bound without a listener; only views listed with onViewClicked get one.
    target.sendText = Utils.findRequiredViewAsType(source, R.id.sendText, "field 'sendText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.extraActionBtn, "field 'extraActionBtn' and method 'onViewClicked'");
    target.extraActionBtn = Utils.castView(view, R.id.extraActionBtn, "field 'extraActionBtn'", ImageView.class);
    extraActionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sendTextArea = Utils.findRequiredViewAsType(source, R.id.sendTextArea, "field 'sendTextArea'", RelativeLayout.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    target.llYuyin = Utils.findRequiredViewAsType(source, R.id.ll_yuyin, "field 'llYuyin'", LinearLayout.class);
    target.extraAction = Utils.findRequiredViewAsType(source, R.id.extraAction, "field 'extraAction'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_lishijilu, "field 'llLishijilu' and method 'onViewClicked'");
    target.llLishijilu = Utils.castView(view, R.id.ll_lishijilu, "field 'llLishijilu'", LinearLayout.class);
    llLishijiluView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_huanzhezishu, "field 'llHuanzhezishu' and method 'onViewClicked'");
    target.llHuanzhezishu = Utils.castView(view, R.id.ll_huanzhezishu, "field 'llHuanzhezishu'", LinearLayout.class);
    llHuanzhezishuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id here is jiankangdangan while the field is llJiankangdangan; the id, not the
    // field name, is what must exist in the layout.
    view = Utils.findRequiredView(source, R.id.jiankangdangan, "field 'llJiankangdangan' and method 'onViewClicked'");
    target.llJiankangdangan = Utils.castView(view, R.id.jiankangdangan, "field 'llJiankangdangan'", LinearLayout.class);
    llJiankangdanganView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The start and end clinic rows and the start and end follow-up rows each get a separate
    // binding, but all four call the same handler, so onViewClicked must distinguish them by view
    // id.
    view = Utils.findRequiredView(source, R.id.ll_start_clinic, "field 'llStartClinic' and method 'onViewClicked'");
    target.llStartClinic = Utils.castView(view, R.id.ll_start_clinic, "field 'llStartClinic'", LinearLayout.class);
    llStartClinicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_clinic, "field 'llEndClinic' and method 'onViewClicked'");
    target.llEndClinic = Utils.castView(view, R.id.ll_end_clinic, "field 'llEndClinic'", LinearLayout.class);
    llEndClinicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_start_suifang, "field 'llStartSuifang' and method 'onViewClicked'");
    target.llStartSuifang = Utils.castView(view, R.id.ll_start_suifang, "field 'llStartSuifang'", LinearLayout.class);
    llStartSuifangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_suifang, "field 'llEndSuifang' and method 'onViewClicked'");
    target.llEndSuifang = Utils.castView(view, R.id.ll_end_suifang, "field 'llEndSuifang'", LinearLayout.class);
    llEndSuifangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llTop sits between clickable bindings but is display-only and gets no listener.
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_wenzhenbiao, "field 'llWenzhenbiao' and method 'onViewClicked'");
    target.llWenzhenbiao = Utils.castView(view, R.id.ll_wenzhenbiao, "field 'llWenzhenbiao'", LinearLayout.class);
    llWenzhenbiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bianzhengkaifang, "field 'llBianzhengkaifang' and method 'onViewClicked'");
    target.llBianzhengkaifang = Utils.castView(view, R.id.ll_bianzhengkaifang, "field 'llBianzhengkaifang'", LinearLayout.class);
    llBianzhengkaifangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_paizhaokaifang, "field 'llPaizhaokaifang' and method 'onViewClicked'");
    target.llPaizhaokaifang = Utils.castView(view, R.id.ll_paizhaokaifang, "field 'llPaizhaokaifang'", LinearLayout.class);
    llPaizhaokaifangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menzhenjiahao, "field 'llMenzhenjiahao' and method 'onViewClicked'");
    target.llMenzhenjiahao = Utils.castView(view, R.id.ll_menzhenjiahao, "field 'llMenzhenjiahao'", LinearLayout.class);
    llMenzhenjiahaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The held field llImageView refers to this ll_image row, which is cast to LinearLayout, not
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.ll_image, "field 'llImage' and method 'onViewClicked'");
    target.llImage = Utils.castView(view, R.id.ll_image, "field 'llImage'", LinearLayout.class);
    llImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_yuyintonghua, "field 'llYuyintonghua' and method 'onViewClicked'");
    target.llYuyintonghua = Utils.castView(view, R.id.ll_yuyintonghua, "field 'llYuyintonghua'", LinearLayout.class);
    llYuyintonghuaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_kuaisuhuifu, "field 'llKuaisuhuifu' and method 'onViewClicked'");
    target.llKuaisuhuifu = Utils.castView(view, R.id.ll_kuaisuhuifu, "field 'llKuaisuhuifu'", LinearLayout.class);
    llKuaisuhuifuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_huanjiawenzhang, "field 'llHuanjiawenzhang' and method 'onViewClicked'");
    target.llHuanjiawenzhang = Utils.castView(view, R.id.ll_huanjiawenzhang, "field 'llHuanjiawenzhang'", LinearLayout.class);
    llHuanjiawenzhangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llBottom is display-only, like llTop.
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    // Last clickable binding; the same find, cast, hold, and listen sequence is used for all
    // eighteen clickable views.
    view = Utils.findRequiredView(source, R.id.ll_huizhen_team, "field 'llHuizhenTeam' and method 'onViewClicked'");
    target.llHuizhenTeam = Utils.castView(view, R.id.ll_huizhen_team, "field 'llHuizhenTeam'", LinearLayout.class);
    llHuizhenTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining timing and clinic-type views get no listener; they are only displayed.
    target.countdownTime = Utils.findRequiredViewAsType(source, R.id.countdownTime, "field 'countdownTime'", TextView.class);
    target.clinicType = Utils.findRequiredViewAsType(source, R.id.clinicType, "field 'clinicType'", TextView.class);
    target.tvTimeout = Utils.findRequiredViewAsType(source, R.id.tv_timeout, "field 'tvTimeout'", TextView.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be nulled first while the activity's fields remain reachable
    // through the local.
    ChatAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before any other work means even a partly failed unbind will be rejected
    // on a second call.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree; after unbind, any
    // ChatAct code that touches these fields would hit null.
    target.topView = null;
    target.recyclerView = null;
    target.remainNumber = null;
    target.llHint = null;
    target.swapVoiceBtn = null;
    target.sendText = null;
    target.extraActionBtn = null;
    target.sendTextArea = null;
    target.ivVoice = null;
    target.llYuyin = null;
    target.extraAction = null;
    target.llLishijilu = null;
    target.llHuanzhezishu = null;
    target.llJiankangdangan = null;
    target.llStartClinic = null;
    target.llEndClinic = null;
    target.llStartSuifang = null;
    target.llEndSuifang = null;
    target.llTop = null;
    target.llWenzhenbiao = null;
    target.llBianzhengkaifang = null;
    target.llPaizhaokaifang = null;
    target.llMenzhenjiahao = null;
    target.llImage = null;
    target.llYuyintonghua = null;
    target.llKuaisuhuifu = null;
    target.llHuanjiawenzhang = null;
    target.llBottom = null;
    target.llHuizhenTeam = null;
    target.countdownTime = null;
    target.clinicType = null;
    target.tvTimeout = null;
    target.llTime = null;

    // Listeners are removed through the held views, because the activity fields are already null
    // at this point; this also releases the anonymous listeners, which capture target.
    swapVoiceBtnView.setOnClickListener(null);
    swapVoiceBtnView = null;
    extraActionBtnView.setOnClickListener(null);
    extraActionBtnView = null;
    llLishijiluView.setOnClickListener(null);
    llLishijiluView = null;
    llHuanzhezishuView.setOnClickListener(null);
    llHuanzhezishuView = null;
    llJiankangdanganView.setOnClickListener(null);
    llJiankangdanganView = null;
    llStartClinicView.setOnClickListener(null);
    llStartClinicView = null;
    llEndClinicView.setOnClickListener(null);
    llEndClinicView = null;
    llStartSuifangView.setOnClickListener(null);
    llStartSuifangView = null;
    llEndSuifangView.setOnClickListener(null);
    llEndSuifangView = null;
    llWenzhenbiaoView.setOnClickListener(null);
    llWenzhenbiaoView = null;
    llBianzhengkaifangView.setOnClickListener(null);
    llBianzhengkaifangView = null;
    llPaizhaokaifangView.setOnClickListener(null);
    llPaizhaokaifangView = null;
    llMenzhenjiahaoView.setOnClickListener(null);
    llMenzhenjiahaoView = null;
    llImageView.setOnClickListener(null);
    llImageView = null;
    llYuyintonghuaView.setOnClickListener(null);
    llYuyintonghuaView = null;
    llKuaisuhuifuView.setOnClickListener(null);
    llKuaisuhuifuView = null;
    llHuanjiawenzhangView.setOnClickListener(null);
    llHuanjiawenzhangView = null;
    // The eighteen held views are detached and nulled in the same order they were bound, so a
    // newly added clickable view needs a field, a binding and a line here.
    llHuizhenTeamView.setOnClickListener(null);
    llHuizhenTeamView = null;
  }
}
