/*
 * Binds DocumentListAct's three view fields to views in its layout and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view; the two-argument
 * one searches under any given root. Each lookup is required, so a missing id or a view of the
 * wrong type fails at bind time, and the error names the field.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class DocumentListAct_ViewBinding implements Unbinder {
  private DocumentListAct target;

  @UiThread
  public DocumentListAct_ViewBinding(DocumentListAct target) {
    // The decor view is the window's root, so every view in the content layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentListAct_ViewBinding(DocumentListAct target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentListAct target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer references views from a released layout.
    target.topView = null;
    target.recyclerView = null;
    target.llNoData = null;
  }
}
