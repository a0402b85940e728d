/*
 * Creates one page per medical-record section named in the titles array, 17 in all. Each getItem
 * call builds a new MedicalRecordTemplateFragment and passes it the section title for that
 * position under TEMPLATE_NAME.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.medical.MedicalRecordTemplateFragment;

public class MedicalRecordTemplateFragmentAdapter extends FragmentPagerAdapter {

    public static final String TEMPLATE_NAME = "TEMPLATE_NAME";

    private String[] titles = { "主诉", "现病史", "既往史", "婚姻", "婚孕史", "月经史", "过敏史", "家族史", "病程", "体检", "处理", "建议", "发病时间", "就诊时间", "复诊就诊", "医生", "中医辨证" };

    public MedicalRecordTemplateFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int pos) {

        MedicalRecordTemplateFragment item = new MedicalRecordTemplateFragment();

        Bundle bundle = new Bundle();
        // pos indexes titles directly. For example, pos 2 passes the third entry, so page order
        // and argument always match the tab labels.
        bundle.putString(TEMPLATE_NAME, titles[pos]);
        item.setArguments(bundle);

        return item;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // pos 17 or more returns an empty label.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }

}
