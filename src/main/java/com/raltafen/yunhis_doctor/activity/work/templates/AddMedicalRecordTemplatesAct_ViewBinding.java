/*
 * Connects AddMedicalRecordTemplatesAct's view fields to the views in its layout and routes taps
 * on the save text to onViewClicked. The constructors look up each required view by id and cast it
 * to the field's type. unbind reverses this by clearing the fields and the save listener.
 */
package com.raltafen.yunhis_doctor.activity.work.templates;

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

public class AddMedicalRecordTemplatesAct_ViewBinding implements Unbinder {
    private AddMedicalRecordTemplatesAct target;

    /**
     * Keeps the save view so unbind can remove its click listener after the activity's field has
     * been cleared.
     */
    private View view2131820712;

    @UiThread
    public AddMedicalRecordTemplatesAct_ViewBinding(AddMedicalRecordTemplatesAct target) {
        // Uses the window's decor view as the search root, so every id must be found somewhere in
        // the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddMedicalRecordTemplatesAct_ViewBinding(final AddMedicalRecordTemplatesAct target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted field description if the id is missing or
        // has the wrong type, so the layout and the field must change together.
        target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.et10002 = Utils.findRequiredViewAsType(source, R.id.et_10002, "field 'et10002'", EditText.class);
        target.et10003 = Utils.findRequiredViewAsType(source, R.id.et_10003, "field 'et10003'", EditText.class);
        target.et10005 = Utils.findRequiredViewAsType(source, R.id.et_10005, "field 'et10005'", EditText.class);
        target.et10006 = Utils.findRequiredViewAsType(source, R.id.et_10006, "field 'et10006'", EditText.class);
        target.et10007 = Utils.findRequiredViewAsType(source, R.id.et_10007, "field 'et10007'", EditText.class);
        target.et10008 = Utils.findRequiredViewAsType(source, R.id.et_10008, "field 'et10008'", EditText.class);
        target.et10009 = Utils.findRequiredViewAsType(source, R.id.et_10009, "field 'et10009'", EditText.class);
        target.et10010 = Utils.findRequiredViewAsType(source, R.id.et_10010, "field 'et10010'", EditText.class);
        target.et10012 = Utils.findRequiredViewAsType(source, R.id.et_10012, "field 'et10012'", EditText.class);
        target.et10013 = Utils.findRequiredViewAsType(source, R.id.et_10013, "field 'et10013'", EditText.class);
        target.et10017 = Utils.findRequiredViewAsType(source, R.id.et_10017, "field 'et10017'", EditText.class);
        // tv_save is looked up once and serves both as the tvSave field and as the click source.
        // The debouncing listener ignores taps that follow too quickly after one it has already
        // accepted.
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        view2131820712 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddMedicalRecordTemplatesAct target = this.target;
        // The target is set to null first, so a second unbind finds null and throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topView = null;
        target.etName = null;
        target.et10002 = null;
        target.et10003 = null;
        target.et10005 = null;
        target.et10006 = null;
        target.et10007 = null;
        target.et10008 = null;
        target.et10009 = null;
        target.et10010 = null;
        target.et10012 = null;
        target.et10013 = null;
        target.et10017 = null;
        target.tvSave = null;

        view2131820712.setOnClickListener(null);
        view2131820712 = null;
    }
}
