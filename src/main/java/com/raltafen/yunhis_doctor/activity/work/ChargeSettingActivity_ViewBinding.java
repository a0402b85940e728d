/*
 * Connects a ChargeSettingActivity to two views from its layout by writing them into its switchBtn
 * and llData fields, and sets both fields back to null in unbind. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches the given root. unbind may
 * run only once per binding, and a second call throws IllegalStateException.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.syvovex.switchbutton.SwitchButton;

public class ChargeSettingActivity_ViewBinding implements Unbinder {
    private ChargeSettingActivity target;

    @UiThread
    public ChargeSettingActivity_ViewBinding(ChargeSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChargeSettingActivity_ViewBinding(ChargeSettingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // message names the field.
        target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switchBtn, "field 'switchBtn'", SwitchButton.class);
        target.llData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchBtn = null;
        target.llData = null;
    }
}
