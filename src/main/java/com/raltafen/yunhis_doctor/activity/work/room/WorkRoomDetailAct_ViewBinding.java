/*
 * Connects the annotated fields of WorkRoomDetailAct to views found under a root view, and routes
 * clicks on five views to its onViewClicked. The constructor looks up each view, failing if a
 * required one is absent, and keeps the clickable views; unbind clears the fields and listeners
 * and may run only once.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.RoundImageView;

public class WorkRoomDetailAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private WorkRoomDetailAct target;

  /**
   * Clickable views are kept only so unbind can remove their listeners.
   */
  private View view2131820777;

  private View view2131820778;

  private View view2131820783;

  private View view2131820784;

  private View view2131820785;

  @UiThread
  public WorkRoomDetailAct_ViewBinding(WorkRoomDetailAct target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkRoomDetailAct_ViewBinding(final WorkRoomDetailAct target, View source) {
    this.target = target;

    View view;
    // The text names the field in the error raised when the view is missing or has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.recyclerViewTag = Utils.findRequiredViewAsType(source, R.id.recyclerView_tag, "field 'recyclerViewTag'", RecyclerView.class);
    target.tvDec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'tvDec'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", RoundImageView.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.tvThree = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'tvThree'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // A view that has both a field and a click handler is looked up once, cast for the field, then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131820777 = view;
    // DebouncingOnClickListener ignores a click that arrives right after a previous one, so a
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'tvJoin' and method 'onViewClicked'");
    target.tvJoin = Utils.castView(view, R.id.tv_join, "field 'tvJoin'", TextView.class);
    view2131820778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three document entries have no field and are kept only for their listeners.
    view = Utils.findRequiredView(source, R.id.ll_doc, "method 'onViewClicked'");
    view2131820783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_doc2, "method 'onViewClicked'");
    view2131820784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_doc3, "method 'onViewClicked'");
    view2131820785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkRoomDetailAct target = this.target;
    // A second call throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvNumber = null;
    target.recyclerViewTag = null;
    target.tvDec = null;
    target.ivImg = null;
    target.tvOne = null;
    target.tvTwo = null;
    target.tvThree = null;
    target.recyclerView = null;
    target.ivBack = null;
    target.tvJoin = null;

    // Removing the listeners drops the references they hold to the activity.
    view2131820777.setOnClickListener(null);
    view2131820777 = null;
    view2131820778.setOnClickListener(null);
    view2131820778 = null;
    view2131820783.setOnClickListener(null);
    view2131820783 = null;
    view2131820784.setOnClickListener(null);
    view2131820784 = null;
    view2131820785.setOnClickListener(null);
    view2131820785 = null;
  }
}
