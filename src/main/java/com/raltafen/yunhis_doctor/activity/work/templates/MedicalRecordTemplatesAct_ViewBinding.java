/*
 * Connects MedicalRecordTemplatesAct's top bar, list and empty-state fields to their views by id,
 * failing if any of them is absent, and clears them again on unbind.
 */
package com.raltafen.yunhis_doctor.activity.work.templates;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class MedicalRecordTemplatesAct_ViewBinding implements Unbinder {
    private MedicalRecordTemplatesAct target;

    @UiThread
    public MedicalRecordTemplatesAct_ViewBinding(MedicalRecordTemplatesAct target) {
        // Searches from the window's decor view, so the ids must exist in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MedicalRecordTemplatesAct_ViewBinding(MedicalRecordTemplatesAct target, View source) {
        this.target = target;

        target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MedicalRecordTemplatesAct target = this.target;
        // The target is nulled before the fields, so any later unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topView = null;
        target.recyclerView = null;
        target.llNoData = null;
    }
}
