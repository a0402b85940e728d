/*
 * Binds IndexAct's view fields to views looked up by id and sends clicks on the four tab radio
 * buttons to its onViewClicked method, then undoes all of it in unbind. The constructor finds each
 * required view under the given root and casts it where a typed field needs it. It keeps the four
 * clickable buttons in its own fields so unbind can detach their listeners later. unbind clears
 * the activity's fields and the listeners and may run only once, since a second call throws.
 */
package com.raltafen.yunhis_doctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.NoScrollViewPager;

public class IndexAct_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value is how unbind detects that the bindings
   * were already cleared.
   */
  private IndexAct target;

  /**
   * The four view fields keep the clickable radio buttons so unbind can remove the listeners
   * attached to them.
   */
  private View view2131820753;

  private View view2131820754;

  private View view2131820755;

  private View view2131820756;

  @UiThread
  public IndexAct_ViewBinding(IndexAct target) {
    // Uses the window's decor view as the search root, so any id anywhere in the activity's window
    // can be bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexAct_ViewBinding(final IndexAct target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is not found under source, so every id bound here must
    // exist in the inflated layout.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    // The description names both the field and the click method, so a failed lookup reports which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.rb_one, "field 'rbOne' and method 'onViewClicked'");
    target.rbOne = Utils.castView(view, R.id.rb_one, "field 'rbOne'", RadioButton.class);
    view2131820753 = view;
    // ButterKnife's debouncing listener ignores repeated clicks that arrive in quick succession
    // before forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four buttons share onViewClicked, so the activity must tell them apart by the
        // clicked view's id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_two, "field 'rbTwo' and method 'onViewClicked'");
    target.rbTwo = Utils.castView(view, R.id.rb_two, "field 'rbTwo'", RadioButton.class);
    view2131820754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_three, "field 'rbThree' and method 'onViewClicked'");
    target.rbThree = Utils.castView(view, R.id.rb_three, "field 'rbThree'", RadioButton.class);
    view2131820755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_four, "field 'rbFour' and method 'onViewClicked'");
    target.rbFour = Utils.castView(view, R.id.rb_four, "field 'rbFour'", RadioButton.class);
    view2131820756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rgTab'", RadioGroup.class);
    target.rlButtom = Utils.findRequiredViewAsType(source, R.id.rl_buttom, "field 'rlButtom'", RelativeLayout.class);
    target.btnMy = Utils.findRequiredViewAsType(source, R.id.btn_my, "field 'btnMy'", Button.class);
    target.btnMsg = Utils.findRequiredViewAsType(source, R.id.btn_msg, "field 'btnMsg'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexAct target = this.target;
    // Makes unbind one-shot: the first call nulls target, and any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.view = null;
    target.rbOne = null;
    target.rbTwo = null;
    target.rbThree = null;
    target.rbFour = null;
    target.rgTab = null;
    target.rlButtom = null;
    target.btnMy = null;
    target.btnMsg = null;

    // Detaching the listeners drops the anonymous click handlers, which capture the activity, from
    // the views that still hold them.
    view2131820753.setOnClickListener(null);
    view2131820753 = null;
    view2131820754.setOnClickListener(null);
    view2131820754 = null;
    view2131820755.setOnClickListener(null);
    view2131820755 = null;
    view2131820756.setOnClickListener(null);
    view2131820756 = null;
  }
}
