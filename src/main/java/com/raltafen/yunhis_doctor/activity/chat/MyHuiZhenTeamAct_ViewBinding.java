/*
 * Attaches MyHuiZhenTeamAct's annotated fields to views found under a source view and routes
 * clicks on tv_refer to onViewClicked. unbind undoes all of this. The one-argument constructor
 * uses the activity window's decor view as the source. unbind works once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.raltafen.yunhis_doctor.view.TopView;

public class MyHuiZhenTeamAct_ViewBinding implements Unbinder {
  private MyHuiZhenTeamAct target;

  /**
   * Holds the view that got the click listener so unbind can remove it later.
   */
  private View view2131820747;

  @UiThread
  public MyHuiZhenTeamAct_ViewBinding(MyHuiZhenTeamAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHuiZhenTeamAct_ViewBinding(final MyHuiZhenTeamAct target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming the quoted field if the id is missing or the view is of a
    // different type.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_refer, "field 'tvRefer' and method 'onViewClicked'");
    target.tvRefer = Utils.castView(view, R.id.tv_refer, "field 'tvRefer'", TextView.class);
    view2131820747 = view;
    // DebouncingOnClickListener filters out rapid repeated taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHuiZhenTeamAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.ivImg = null;
    target.tvName = null;
    target.tvDept = null;
    target.recyclerView = null;
    target.tvRefer = null;

    // Removing the listener drops the anonymous listener's hold on the old target.
    view2131820747.setOnClickListener(null);
    view2131820747 = null;
  }
}
