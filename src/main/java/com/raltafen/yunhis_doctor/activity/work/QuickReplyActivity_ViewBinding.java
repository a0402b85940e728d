/*
 * Binds and releases QuickReplyActivity's three view fields for ButterKnife. The one-argument
 * constructor looks them up under the window's decor view. findRequiredViewAsType throws if an id
 * is missing or the view has the wrong type. unbind() nulls the fields and works only once, and a
 * second call throws IllegalStateException.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class QuickReplyActivity_ViewBinding implements Unbinder {
  private QuickReplyActivity target;

  @UiThread
  public QuickReplyActivity_ViewBinding(QuickReplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickReplyActivity_ViewBinding(QuickReplyActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickReplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails the check above.
    this.target = null;

    target.topView = null;
    target.recyclerView = null;
    target.llNoData = null;
  }
}
