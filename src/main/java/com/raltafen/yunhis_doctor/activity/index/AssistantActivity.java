/*
 * Shows the activity_assistant layout and finishes on back_btn; it holds no other state and sends
 * no request.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;

/**
 * 助手: the assistant screen of the home tab; it only shows its text.
 */
public class AssistantActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // back_btn is the only view given this listener, and clicking it closes the screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
