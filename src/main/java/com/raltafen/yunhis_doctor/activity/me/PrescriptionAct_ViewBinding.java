/*
 * Wires PrescriptionAct's views and its date-click handler, then releases them on unbind. The
 * constructor looks up each view in the given root, stores it in the activity's fields and
 * attaches click listeners to the two date views. unbind clears the fields and detaches those
 * listeners, and it may run only once.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class PrescriptionAct_ViewBinding implements Unbinder {
  private PrescriptionAct target;

  /**
   * Kept only so unbind can remove the listeners attached to these two views.
   */
  private View tvTimeView;
  private View tvTime2View;

  @UiThread
  public PrescriptionAct_ViewBinding(PrescriptionAct target) {
    // Uses the window's decor view as the root, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrescriptionAct_ViewBinding(final PrescriptionAct target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    // A missing view makes findRequiredView throw with this description instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onViewClicked'");
    target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    // Routes taps to onViewClicked through ButterKnife's debouncing listener, which drops further
    // clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llScreen = Utils.findRequiredViewAsType(source, R.id.ll_screen, "field 'llScreen'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_time2, "field 'tvTime2' and method 'onViewClicked'");
    target.tvTime2 = Utils.castView(view, R.id.tv_time2, "field 'tvTime2'", TextView.class);
    tvTime2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrescriptionAct target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tvTime = null;
    target.llScreen = null;
    target.recyclerView = null;
    target.tvTime2 = null;
    target.llNoData = null;

    // Detaching the listeners drops their reference to the activity.
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    tvTime2View.setOnClickListener(null);
    tvTime2View = null;
  }
}
