/*
 * Shows prescription lists as tabs, one PrescriptionListFragment per page of
 * PrescriptionListFragmentAdapter. The tabs come from a ViewPager, and each tab's title comes from
 * the adapter. The new button opens NewPrescriptionActivity for a result. When a result arrives
 * carrying either the detail screen's code or the new-prescription code, every fragment whose
 * itemType is set reloads its list.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.adapter.PrescriptionListFragmentAdapter;
import com.raltafen.yunhis_doctor.fragment.prescription.PrescriptionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方列表
 */
public class PrescriptionListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static pointer set in onCreate. The new button uses it as the Context for its Intent.
     */
    private static BaseActivity instance;
    public static BaseActivity getInstance() {
        return instance;
    }

    TabLayout mTabLayout;
    ViewPager mViewPager;
    PrescriptionListFragmentAdapter fragmentAdapter;

    TextView newPrescriptionBtn;

    /**
     * Holds the tabs created by setupWithViewPager, in page order.
     */
    List<TabLayout.Tab> tabs = new ArrayList<TabLayout.Tab>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_list);
        instance = this;

        // 返回按钮
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        newPrescriptionBtn = $(R.id.newPrescriptionBtn);
        newPrescriptionBtn.setOnClickListener(this);

        fragmentAdapter = new PrescriptionListFragmentAdapter(this.getSupportFragmentManager());
        mViewPager = $(R.id.mViewPager);
        mViewPager.setAdapter(fragmentAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring fragments are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout = $(R.id.mTabLayout);
        // setupWithViewPager creates one tab per adapter page; the loop below then overwrites
        // their titles from the adapter.
        mTabLayout.setupWithViewPager(mViewPager);

        // Assumes getTitleLength() matches the number of pages. A higher count would make getTabAt
        // return null and throw.
        for(int i=0;i<fragmentAdapter.getTitleLength();i++){
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            tabAt.setText(fragmentAdapter.getTitle(i));
            tabs.add(tabAt);
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.back_btn: {
                this.finish();
                break;
            }
            case R.id.newPrescriptionBtn: {
                // 到新建处方页面
                Intent intent = new Intent(PrescriptionListActivity.getInstance(), NewPrescriptionActivity.class);
                // Request code 0 is not checked; only the result code is looked at.
                startActivityForResult(intent, 0);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code alone. Both cases do the same reload, and any other code,
        // including a plain back press, does nothing.
        switch(resultCode){
            case PrescriptionDetailActivity.PRESCRIPTION_DETAIL_ACTIVITY: {// 编辑、删除处方
                for(PrescriptionListFragment p : fragmentAdapter.fragmentList){
                    // Fragments whose itemType is still null are skipped. A fragment that has a
                    // type is refreshed with that same type.
                    if(p.itemType != null){
                        p.getPrescriptionList(p.itemType);
                    }
                }
                break;
            }
            case NewPrescriptionActivity.NEW_PRESCRIPTION_ACTIVITY: {
                for(PrescriptionListFragment p : fragmentAdapter.fragmentList){
                    if(p.itemType != null){
                        p.getPrescriptionList(p.itemType);
                    }
                }
                break;
            }
        }
    }
}
