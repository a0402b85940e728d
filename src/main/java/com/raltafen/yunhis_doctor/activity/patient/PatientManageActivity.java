/*
 * Patient management menu: back finishes the screen, and the group management button opens
 * AllPatientActivity, using the static instance as the launch context.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;

/**
 * 患者管理
 */
public class PatientManageActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    TextView groupManageBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_manage);
        instance=this;
        backBtn=(LinearLayout)$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        groupManageBtn=(TextView)$(R.id.groupManageBtn);
        groupManageBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.groupManageBtn:
                startActivity(new Intent(getInstance(),AllPatientActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance set by its
        // own onCreate is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null once this activity has been destroyed.
     */
    public static BaseActivity getInstance() {
        return instance;
    }
}
