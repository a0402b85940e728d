/*
 * Connects WriteConsulAct's annotated fields to views found under a root view. Clicks on the
 * doctor row, the time row and the confirm button are sent to onViewClicked. The one-argument
 * constructor uses the activity's window decor view as that root. Every lookup is for a required
 * view, so a missing id or a view of the wrong type makes Utils throw while the binding is built.
 * unbind undoes the binding and can run only once.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class WriteConsulAct_ViewBinding implements Unbinder {
  private WriteConsulAct target;

  /**
   * The three clickable views are kept so that unbind can remove their click listeners.
   */
  private View view2131820787;

  private View view2131820789;

  private View view2131820773;

  @UiThread
  public WriteConsulAct_ViewBinding(WriteConsulAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteConsulAct_ViewBinding(final WriteConsulAct target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.tvDoctor = Utils.findRequiredViewAsType(source, R.id.tv_doctor, "field 'tvDoctor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_select_doctor, "field 'rlSelectDoctor' and method 'onViewClicked'");
    target.rlSelectDoctor = Utils.castView(view, R.id.rl_select_doctor, "field 'rlSelectDoctor'", RelativeLayout.class);
    view2131820787 = view;
    // DebouncingOnClickListener filters out clicks that arrive in quick succession, so a double
    // tap is less likely to open two selection screens or start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_select_time, "field 'rlSelectTime' and method 'onViewClicked'");
    target.rlSelectTime = Utils.castView(view, R.id.rl_select_time, "field 'rlSelectTime'", RelativeLayout.class);
    view2131820789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.etWrite1 = Utils.findRequiredViewAsType(source, R.id.et_write1, "field 'etWrite1'", EditText.class);
    target.etWrite2 = Utils.findRequiredViewAsType(source, R.id.et_write2, "field 'etWrite2'", EditText.class);
    target.etWrite3 = Utils.findRequiredViewAsType(source, R.id.et_write3, "field 'etWrite3'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onViewClicked'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
    view2131820773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteConsulAct target = this.target;
    // The first call sets target to null, so a second call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tvDoctor = null;
    target.rlSelectDoctor = null;
    target.tvTime = null;
    target.rlSelectTime = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvAge = null;
    target.etWrite1 = null;
    target.etWrite2 = null;
    target.etWrite3 = null;
    target.btOk = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners hold through target.
    view2131820787.setOnClickListener(null);
    view2131820787 = null;
    view2131820789.setOnClickListener(null);
    view2131820789 = null;
    view2131820773.setOnClickListener(null);
    view2131820773 = null;
  }
}
