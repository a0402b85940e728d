/*
 * Connects the three view fields of ArticleListBeforeSendActivity to views in its layout and
 * clears them again afterwards. The one-argument constructor searches the activity's decor view,
 * so the content view must already be set. Each lookup throws if the id is absent or the view has
 * another type.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class ArticleListBeforeSendActivity_ViewBinding implements Unbinder {
  private ArticleListBeforeSendActivity target;

  @UiThread
  public ArticleListBeforeSendActivity_ViewBinding(ArticleListBeforeSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleListBeforeSendActivity_ViewBinding(ArticleListBeforeSendActivity target,
      View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleListBeforeSendActivity target = this.target;
    // target doubles as the "still bound" flag, so a second unbind throws instead of silently
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.recyclerView = null;
    target.llNoData = null;
  }
}
