/*
 * Finds the four views named by SelectDoctorAct's bound fields under a root view and stores them
 * in those fields; unbind sets the fields back to null.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class SelectDoctorAct_ViewBinding implements Unbinder {
  private SelectDoctorAct target;

  @UiThread
  public SelectDoctorAct_ViewBinding(SelectDoctorAct target) {
    // Uses the activity window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDoctorAct_ViewBinding(SelectDoctorAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is missing or the view
    // has another type.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerHead = Utils.findRequiredViewAsType(source, R.id.recycler_head, "field 'recyclerHead'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDoctorAct target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.recyclerView = null;
    target.recyclerHead = null;
    target.etSearch = null;
  }
}
