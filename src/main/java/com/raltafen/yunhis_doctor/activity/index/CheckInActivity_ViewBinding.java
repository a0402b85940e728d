/*
 * Looks up the four views that CheckInActivity marks with @BindView and stores them in its fields,
 * then nulls them again on unbind. The one-argument constructor searches the window's decor view,
 * so it only works after setContentView. A missing or wrongly typed view makes
 * findRequiredViewAsType throw an error that names the field.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class CheckInActivity_ViewBinding implements Unbinder {
  private CheckInActivity target;

  @UiThread
  public CheckInActivity_ViewBinding(CheckInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckInActivity_ViewBinding(CheckInActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.activityLaunch = Utils.findRequiredViewAsType(source, R.id.activity_launch, "field 'activityLaunch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.recyclerView = null;
    target.llNoData = null;
    target.activityLaunch = null;
  }
}
