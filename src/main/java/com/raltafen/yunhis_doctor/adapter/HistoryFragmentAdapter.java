/*
 * Three-page pager over medical history. Position 0 builds the current-record fragment, 1 the
 * history-record fragment and 2 the clinic-record fragment, each new per getItem call. Page count
 * and tab labels both come from the titles array, so its order must match the switch.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.BlankFragment;
import com.raltafen.yunhis_doctor.fragment.history.ClinicRecordFragment;
import com.raltafen.yunhis_doctor.fragment.history.CurrentMedicalRecordFragment;
import com.raltafen.yunhis_doctor.fragment.history.HistoryRecordFragment;

public class HistoryFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "本次病历", "历史病历", "历史问诊" };

    public HistoryFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new CurrentMedicalRecordFragment();
            case 1:
                return new HistoryRecordFragment();
            case 2:
                return new ClinicRecordFragment();
        }
        // Fallback for any position the switch does not cover.
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // pos 3 or higher returns an empty label.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }
}
