/*
 * Binds the four view fields of OtherWorkRoomAct to views looked up by id, and clears them on
 * unbind. The one-argument constructor searches the activity's window decor view; the two-argument
 * one searches any given root. findRequiredViewAsType fails if an id is absent or of another type.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.HeaderRecyclerView.PinnedHeaderRecyclerView;
import com.raltafen.yunhis_doctor.view.TopView;

public class OtherWorkRoomAct_ViewBinding implements Unbinder {
  private OtherWorkRoomAct target;

  @UiThread
  public OtherWorkRoomAct_ViewBinding(OtherWorkRoomAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherWorkRoomAct_ViewBinding(OtherWorkRoomAct target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", PinnedHeaderRecyclerView.class);
    target.recyclerViewLetter = Utils.findRequiredViewAsType(source, R.id.recyclerViewLetter, "field 'recyclerViewLetter'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherWorkRoomAct target = this.target;
    // unbind works once; a second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.mRecyclerView = null;
    target.recyclerViewLetter = null;
    target.etSearch = null;
  }
}
