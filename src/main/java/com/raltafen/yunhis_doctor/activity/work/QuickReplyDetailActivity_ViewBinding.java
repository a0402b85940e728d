/*
 * Wires QuickReplyDetailActivity's annotated fields to their views and routes taps on tv_delete to
 * onViewClicked through a debouncing listener. The constructor does the lookup, and any required
 * view that is absent fails with the given field description. unbind reverses this by nulling the
 * fields and removing the listener.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class QuickReplyDetailActivity_ViewBinding implements Unbinder {
  private QuickReplyDetailActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View tvDeleteView;

  @UiThread
  public QuickReplyDetailActivity_ViewBinding(QuickReplyDetailActivity target) {
    // Searches from the window's decor view, so views anywhere in the activity layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickReplyDetailActivity_ViewBinding(final QuickReplyDetailActivity target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickReplyDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.etText = null;
    target.tvDelete = null;

    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
