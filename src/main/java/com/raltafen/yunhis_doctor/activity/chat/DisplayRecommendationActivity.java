/*
 * Shows the recommendation id carried in the "URL" intent extra, which is the text after
 * ChatAct.RECOMMENDATION_FLAG, and closes the screen when the back button is tapped.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;

/**
 * 查看聊天中的严选推荐（URL 为 recommendation://...）
 */
public class DisplayRecommendationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_recommendation);
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        // The caller must put the "URL" extra, because the next line reads this string without a
        // null check.
        String url = getIntent().getStringExtra("URL");
        // The id is everything after the first occurrence of the flag, so any path or query that
        // follows the flag stays part of the id.
        String id = url.substring(url.indexOf(ChatAct.RECOMMENDATION_FLAG) + ChatAct.RECOMMENDATION_FLAG.length());
        ((TextView) $(R.id.recommendation_id)).setText(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
