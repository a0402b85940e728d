/*
 * Statistics screen with tabs over a ViewPager whose fragments come from StatisticFragmentAdapter.
 * After setupWithViewPager creates the tabs, initView overwrites each tab's text with the
 * adapter's title and keeps the Tab objects in tabs; back finishes the screen.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.adapter.StatisticFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计
 */
public class StatisticActivity extends BaseActivity implements View.OnClickListener {


    private static BaseActivity instance;

    ViewPager mViewPager;
    TabLayout mTabLayout;

    StatisticFragmentAdapter fragmentAdapter;

    /**
     * Tabs in position order, filled by initView.
     */
    List<TabLayout.Tab> tabs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        instance = this;

        initView();
    }

    private void initView() {
        fragmentAdapter = new StatisticFragmentAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) $(R.id.mViewPager);
        mViewPager.setAdapter(fragmentAdapter);

        mTabLayout=(TabLayout)$(R.id.mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);

        // setupWithViewPager creates one tab per adapter page, so getTitleLength must not exceed
        // the page count, or getTabAt returns null and setText throws.
        for (int i = 0; i < fragmentAdapter.getTitleLength(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            tabAt.setText(fragmentAdapter.getTitle(i));
            tabs.add(tabAt);
        }

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }

    }
}
