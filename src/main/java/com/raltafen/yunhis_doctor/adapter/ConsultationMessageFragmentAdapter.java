/*
 * Backs a two-page pager whose count is the length of the titles array, so only positions 0 and 1
 * are requested. Each getItem call creates a new TransferConsultationMessageFragment whatever the
 * position, and getTitle and getTitleLength expose the labels for a tab strip.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.BlankFragment;
import com.raltafen.yunhis_doctor.fragment.message.TransferConsultationMessageFragment;

public class ConsultationMessageFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "转诊", "会诊" };

    public ConsultationMessageFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {

        switch (i) {
            case 0:
                return new TransferConsultationMessageFragment();

            case 1:
                return new TransferConsultationMessageFragment();

            case 2:
                return new TransferConsultationMessageFragment();
        }

        // Positions without a case get an empty placeholder fragment.
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // A pos at or past the length, such as 2, gives an empty label.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }
}
