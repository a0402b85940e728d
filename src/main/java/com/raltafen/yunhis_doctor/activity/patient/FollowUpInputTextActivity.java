/*
 * Edits one piece of follow-up text: the caller may pass a starting value under TEXT, confirm
 * returns the current text under the same key with result code 30, and back closes without setting
 * a result.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;

/**
 * 随访输入文字：带入 TEXT，确定后返回 30 和 TEXT
 */
public class FollowUpInputTextActivity extends BaseActivity implements View.OnClickListener {
    public static final String TEXT = "TEXT";
    public static final int FOLLOW_UP_INPUT_TEXT = 30;

    EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_input_text);
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        $(R.id.confirmBtn).setOnClickListener(this);
        inputText = $(R.id.inputText);
        String text = getIntent().getStringExtra(TEXT);
        // Without a TEXT extra the box starts empty; otherwise the cursor goes after the last
        // character, e.g. to position 5 for "hello".
        if (text != null) {
            inputText.setText(text);
            inputText.setSelection(text.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirmBtn:
                Intent intent = new Intent();
                // The text is returned exactly as typed, untrimmed, and it may be empty.
                intent.putExtra(TEXT, inputText.getText().toString());
                setResult(FOLLOW_UP_INPUT_TEXT, intent);
                finish();
                break;
        }
    }
}
