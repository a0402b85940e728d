/*
 * Fills an IndexFrag's view fields from a root view and routes clicks on three of them to the
 * fragment's onViewClicked, then undoes both on unbind. The constructor looks up each required
 * view and casts it to the field's type. For the clickable ones, it also keeps the view in a field
 * of this class so unbind can later remove its listener. unbind must follow the constructor
 * exactly once.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.RoundImageView;

public class IndexFrag_ViewBinding implements Unbinder {
  private IndexFrag target;

  /**
   * The three view fields keep the clickable views so unbind can still detach their listeners
   * after the fragment's own references are nulled.
   */
  private View view2131821231;

  private View view2131821016;

  private View view2131821233;

  @UiThread
  public IndexFrag_ViewBinding(final IndexFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView are split here because the same view is also needed for the
    // click listener. The description string names both the field and the method, for the lookup's
    // error message.
    target.leftDrawerBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.left_drawer_btn, "field 'leftDrawerBtn' and method 'onViewClicked'"), R.id.left_drawer_btn, "field 'leftDrawerBtn'", Button.class);
    view2131821231 = view;
    // DebouncingOnClickListener hands each accepted click to doClick, which forwards the clicked
    // view so one onViewClicked receives clicks from all three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.postImage = Utils.castView(view = Utils.findRequiredView(source, R.id.postImage, "field 'postImage' and method 'onViewClicked'"), R.id.postImage, "field 'postImage'", RoundImageView.class);
    view2131821016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorTag = Utils.findRequiredViewAsType(source, R.id.tv_doctor_tag, "field 'tvDoctorTag'", TextView.class);
    target.ivDoctorJia = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_doctor_jia, "field 'ivDoctorJia' and method 'onViewClicked'"), R.id.iv_doctor_jia, "field 'ivDoctorJia'", ImageView.class);
    view2131821233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFrag target = this.target;
    // A repeated unbind throws here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftDrawerBtn = null;
    target.postImage = null;
    target.tvDoctorName = null;
    target.tvDoctorTag = null;
    target.ivDoctorJia = null;
    target.header = null;
    target.recyclerView = null;
    target.llNoData = null;

    // Listeners are removed after the fragment's fields are nulled, because these fields are then
    // the only references left to the clickable views.
    view2131821231.setOnClickListener(null);
    view2131821231 = null;
    view2131821016.setOnClickListener(null);
    view2131821016 = null;
    view2131821233.setOnClickListener(null);
    view2131821233 = null;
  }
}
