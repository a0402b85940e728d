/*
 * Hosts a tabbed pager of consultation message pages built by ConsultationMessageFragmentAdapter.
 * The TabLayout gets its tabs from the pager, and their labels are then set from the adapter's
 * titles; the back button finishes the screen.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.adapter.ConsultationMessageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsultationMessageActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    TabLayout mTabLayout;
    ViewPager mViewPager;
    ConsultationMessageFragmentAdapter fragmentAdapter;

    /**
     * Holds the labelled tabs in page order.
     */
    List<TabLayout.Tab> tabs = new ArrayList<TabLayout.Tab>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conslutation_message);
        instance = this;

        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when it still refers to this instance, leaving a newer one in
        // place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        fragmentAdapter = new ConsultationMessageFragmentAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) $(R.id.mViewPager);
        mViewPager.setAdapter(fragmentAdapter);

        mTabLayout = (TabLayout) $(R.id.mTabLayout);
        // setupWithViewPager creates one tab per page, and the loop then relabels them;
        // getTitleLength must not exceed the page count, or getTabAt returns null and setText
        // throws.
        mTabLayout.setupWithViewPager(mViewPager);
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        }
    }
}
