/*
 * The two-argument constructor does the binding: it looks up each id under source, puts the found
 * views into the target's fields and attaches click listeners to rl_one and rl_two. It keeps those
 * two views so that unbind can detach the listeners later. The one-argument form passes the
 * window's decor view as source. unbind has to follow binding exactly once.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.NoScrollViewPager;
import com.raltafen.yunhis_doctor.view.TopView;

/**
 * Binds MyReferConsAct's views and the click handler of its two tabs; unbind() releases them.
 * Written by hand in the form butterknife-compiler generates (no annotation processor runs).
 */
public class MyReferConsAct_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind nulls it; a null value marks the bindings as already
   * cleared.
   */
  private MyReferConsAct target;

  /**
   * Holds the two tab views so unbind() can detach their listeners.
   */
  private View viewRlOne;

  private View viewRlTwo;

  @UiThread
  public MyReferConsAct_ViewBinding(MyReferConsAct target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyReferConsAct_ViewBinding(final MyReferConsAct target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    // The description string goes into the exception that findRequiredView throws when rl_one is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.rl_one, "field 'rlOne' and method 'onViewClicked'");
    target.rlOne = Utils.castView(view, R.id.rl_one, "field 'rlOne'", RelativeLayout.class);
    viewRlOne = view;
    // DebouncingOnClickListener drops further clicks until its posted re-enable runs, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOneRed = Utils.findRequiredViewAsType(source, R.id.tv_one_red, "field 'tvOneRed'", TextView.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.viewOne = Utils.findRequiredView(source, R.id.view_one, "field 'viewOne'");
    view = Utils.findRequiredView(source, R.id.rl_two, "field 'rlTwo' and method 'onViewClicked'");
    target.rlTwo = Utils.castView(view, R.id.rl_two, "field 'rlTwo'", RelativeLayout.class);
    viewRlTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTwoRed = Utils.findRequiredViewAsType(source, R.id.tv_two_red, "field 'tvTwoRed'", TextView.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.viewComm = Utils.findRequiredView(source, R.id.view_comm, "field 'viewComm'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyReferConsAct target = this.target;
    // A second call to unbind fails here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.rlOne = null;
    target.tvOneRed = null;
    target.tvOne = null;
    target.viewOne = null;
    target.rlTwo = null;
    target.tvTwoRed = null;
    target.tvTwo = null;
    target.viewComm = null;
    target.viewPager = null;

    // The listeners are removed through the saved views, because the target's matching fields were
    // nulled just above.
    viewRlOne.setOnClickListener(null);
    viewRlOne = null;
    viewRlTwo.setOnClickListener(null);
    viewRlTwo = null;
  }
}
