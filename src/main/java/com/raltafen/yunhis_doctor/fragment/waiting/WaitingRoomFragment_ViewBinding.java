package com.raltafen.yunhis_doctor.fragment.waiting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;

/**
 * Binds WaitingRoomFragment's list and its empty-state view; unbind hands them back to null.
 * Written by hand in the form butterknife-compiler generates (no annotation processor runs).
 */
public class WaitingRoomFragment_ViewBinding implements Unbinder {
  private WaitingRoomFragment target;

  @UiThread
  public WaitingRoomFragment_ViewBinding(WaitingRoomFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitingRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llNoData = null;
  }
}
