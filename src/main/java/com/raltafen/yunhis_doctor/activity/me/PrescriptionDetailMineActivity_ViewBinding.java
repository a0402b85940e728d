/*
 * Binds PrescriptionDetailMineActivity's two fee TextViews by looking up prescription_price2 and
 * prescription_price3 under a root view; the lookup fails if either is missing or has the wrong
 * type. unbind clears both fields and the stored target, so a second call throws.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;

public class PrescriptionDetailMineActivity_ViewBinding implements Unbinder {
  private PrescriptionDetailMineActivity target;

  @UiThread
  public PrescriptionDetailMineActivity_ViewBinding(PrescriptionDetailMineActivity target) {
    // With no root given, lookups start at the activity window's decor view, so the content layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrescriptionDetailMineActivity_ViewBinding(PrescriptionDetailMineActivity target,
      View source) {
    this.target = target;

    target.prescriptionPrice2 = Utils.findRequiredViewAsType(source, R.id.prescription_price2, "field 'prescriptionPrice2'", TextView.class);
    target.prescriptionPrice3 = Utils.findRequiredViewAsType(source, R.id.prescription_price3, "field 'prescriptionPrice3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrescriptionDetailMineActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prescriptionPrice2 = null;
    target.prescriptionPrice3 = null;
  }
}
