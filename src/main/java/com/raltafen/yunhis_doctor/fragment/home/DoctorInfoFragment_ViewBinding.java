/*
 * Connects a DoctorInfoFragment to its two clinic TextViews, found in the given root view, and
 * clears those references again when unbind is called.
 */
package com.raltafen.yunhis_doctor.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;

public class DoctorInfoFragment_ViewBinding implements Unbinder {
  private DoctorInfoFragment target;

  @UiThread
  public DoctorInfoFragment_ViewBinding(DoctorInfoFragment target, View source) {
    this.target = target;

    target.tvClinicName = Utils.findRequiredViewAsType(source, R.id.tv_clinic_name, "field 'tvClinicName'", TextView.class);
    target.tvClinicDec = Utils.findRequiredViewAsType(source, R.id.tv_clinic_dec, "field 'tvClinicDec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorInfoFragment target = this.target;
    // Reading target into a local and nulling the field first means unbind works only once; a
    // second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClinicName = null;
    target.tvClinicDec = null;
  }
}
