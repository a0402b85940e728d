/*
 * Shows a tabbed pager of team-search pages. onCreate inflates the layout, stores this instance in
 * the static field and calls initView. initView gives the ViewPager a FindTeamFragmentAdapter and
 * links the TabLayout to the pager. It then labels each tab from the adapter and keeps the tabs in
 * the tabs list. The back button only finishes the activity.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.adapter.FindTeamFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找团队
 */
public class FindTeamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance and cleared when that instance is
     * destroyed; getInstance returns null when none exists.
     */
    private static BaseActivity instance;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    FindTeamFragmentAdapter fragmentAdapter;
    List<TabLayout.Tab> tabs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_team);
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only when it still points at this object, so destroying an
        // older instance after a newer one was created leaves the newer one reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        fragmentAdapter = new FindTeamFragmentAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) $(R.id.mViewPager);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout = (TabLayout) $(R.id.mTabLayout);
        // setupWithViewPager must come after setAdapter because it builds one tab per adapter
        // page.
        mTabLayout.setupWithViewPager(mViewPager);
        // The loop overwrites each tab's text with getTitle(i). getTabAt returns null for an index
        // past the last tab, so getTitleLength must not exceed the number of tabs the pager
        // produced.
        for (int i = 0; i < fragmentAdapter.getTitleLength(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setText(fragmentAdapter.getTitle(i));
            tabs.add(tab);
        }
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
