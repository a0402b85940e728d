/*
 * Looks up the five views of WorkRoomAct by id and stores them in its fields; each lookup is
 * required and checked against the expected type. unbind clears those fields once and throws if it
 * is called again after the bindings are cleared.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.HeaderRecyclerView.PinnedHeaderRecyclerView;
import com.raltafen.yunhis_doctor.view.TopView;

public class WorkRoomAct_ViewBinding implements Unbinder {
  private WorkRoomAct target;

  @UiThread
  public WorkRoomAct_ViewBinding(WorkRoomAct target) {
    // Without an explicit root, the views are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkRoomAct_ViewBinding(WorkRoomAct target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", PinnedHeaderRecyclerView.class);
    target.recyclerViewLetter = Utils.findRequiredViewAsType(source, R.id.recyclerViewLetter, "field 'recyclerViewLetter'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkRoomAct target = this.target;
    // The target is cleared before the fields, so a second unbind call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.mRecyclerView = null;
    target.recyclerViewLetter = null;
    target.etSearch = null;
    target.llNoData = null;
  }
}
