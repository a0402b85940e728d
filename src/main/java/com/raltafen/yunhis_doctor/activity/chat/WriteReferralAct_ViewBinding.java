/*
 * Connects WriteReferralAct's fields to views in its layout and sends clicks on the doctor row and
 * the confirm button to onViewClicked. Each view is looked up by id under the source view, and
 * binding fails if a required view is missing or has another type. When only the activity is
 * given, the source is the window's decor view. unbind clears the fields and detaches both
 * listeners, and it may run only once.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.view.TopView;

public class WriteReferralAct_ViewBinding implements Unbinder {
    private WriteReferralAct target;

    private View rlSelectDoctorView;
    private View btOkView;

    @UiThread
    public WriteReferralAct_ViewBinding(WriteReferralAct target) {
        // Uses the activity's decor view as the root, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WriteReferralAct_ViewBinding(final WriteReferralAct target, View source) {
        this.target = target;

        target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
        target.tvDoctor = Utils.findRequiredViewAsType(source, R.id.tv_doctor, "field 'tvDoctor'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rl_select_doctor, "field 'rlSelectDoctor' and method 'onViewClicked'");
        target.rlSelectDoctor = Utils.castView(view, R.id.rl_select_doctor, "field 'rlSelectDoctor'", RelativeLayout.class);
        // Kept so that unbind can detach the click listener later.
        rlSelectDoctorView = view;
        // DebouncingOnClickListener drops a tap that comes right after another, so one burst of
        // taps calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.etWrite1 = Utils.findRequiredViewAsType(source, R.id.et_write1, "field 'etWrite1'", EditText.class);
        target.etWrite2 = Utils.findRequiredViewAsType(source, R.id.et_write2, "field 'etWrite2'", EditText.class);
        target.etWrite3 = Utils.findRequiredViewAsType(source, R.id.et_write3, "field 'etWrite3'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onViewClicked'");
        target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
        btOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WriteReferralAct target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topView = null;
        target.tvDoctor = null;
        target.rlSelectDoctor = null;
        target.tvName = null;
        target.tvSex = null;
        target.tvAge = null;
        target.etWrite1 = null;
        target.etWrite2 = null;
        target.etWrite3 = null;
        target.btOk = null;

        // Removing the listeners stops the views from holding the anonymous listeners that
        // reference the activity.
        rlSelectDoctorView.setOnClickListener(null);
        rlSelectDoctorView = null;
        btOkView.setOnClickListener(null);
        btOkView = null;
    }
}
