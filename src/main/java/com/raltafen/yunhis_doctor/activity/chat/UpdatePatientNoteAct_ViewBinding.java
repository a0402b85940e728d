/*
 * Butter Knife binding that fills the activity's topView and etNote fields from its layout and
 * clears them again on unbind. The one-argument constructor searches the window's decor view, so
 * it works only after setContentView.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class UpdatePatientNoteAct_ViewBinding implements Unbinder {
  private UpdatePatientNoteAct target;

  @UiThread
  public UpdatePatientNoteAct_ViewBinding(UpdatePatientNoteAct target) {
    // The decor view covers the whole window, so both ids are looked up in the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePatientNoteAct_ViewBinding(UpdatePatientNoteAct target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'etNote'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePatientNoteAct target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.etNote = null;
  }
}
