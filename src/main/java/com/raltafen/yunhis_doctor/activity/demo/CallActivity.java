/*
 * Shows the call layout and nothing else. The answer and reject buttons are declared but are not
 * looked up or given listeners here, so they stay null.
 */
package com.raltafen.yunhis_doctor.activity.demo;

import android.os.Bundle;
import android.widget.Button;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;

public class CallActivity extends BaseActivity {
    Button answerBtn, rejectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
    }
}
