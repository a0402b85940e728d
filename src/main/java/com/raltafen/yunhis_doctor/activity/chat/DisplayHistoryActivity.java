/*
 * Takes the "URL" extra, keeps the text after the first ChatAct.HISTORY_FLAG and shows it in
 * history_id; back_btn closes the screen.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;

/**
 * 查看聊天中的历史记录（URL 为 history://id）
 */
public class DisplayHistoryActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_history);
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        String url = getIntent().getStringExtra("URL");
        String id = url.substring(url.indexOf(ChatAct.HISTORY_FLAG) + ChatAct.HISTORY_FLAG.length());
        ((TextView) $(R.id.history_id)).setText(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
