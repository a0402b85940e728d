/*
 * Builds four PrescriptionListFragment pages up front, one per title, and tags each with a scope
 * string under ITEM_TYPE. getItem returns these prebuilt instances. The titles array sets the
 * count and labels, so the list and the titles stay aligned by index.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.prescription.PrescriptionListFragment;

import java.util.ArrayList;

public class PrescriptionListFragmentAdapter extends FragmentPagerAdapter {

    public static final String ITEM_TYPE = "ITEM_TYPE";

    private String[] titles = { "我的", "科室", "全院", "团队" };

    /**
     * Public and filled in title order by the constructor, so index 0 is the "doctor" page and
     * index 3 the "team" page.
     */
    public ArrayList<PrescriptionListFragment> fragmentList = new ArrayList<>();

    public PrescriptionListFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        for (int index = 0; index < titles.length; index++) {
            PrescriptionListFragment prescriptionListFragment = new PrescriptionListFragment();

            Bundle bundle = new Bundle();
            // The scope is chosen by matching the title text: the four titles map to doctor, dept,
            // organ and team in that order. A title with no matching case leaves the bundle
            // without ITEM_TYPE.
            switch (titles[index]) {
                case "我的":
                    bundle.putString(ITEM_TYPE, "doctor");
                    break;
                case "科室":
                    bundle.putString(ITEM_TYPE, "dept");
                    break;
                case "全院":
                    bundle.putString(ITEM_TYPE, "organ");
                    break;
                case "团队":
                    bundle.putString(ITEM_TYPE, "team");
                    break;
            }
            prescriptionListFragment.setArguments(bundle);

            fragmentList.add(prescriptionListFragment);
        }
    }

    @Override
    public Fragment getItem(int pos) {
        // Returns the same instance each time for a given position.
        return fragmentList.get(pos);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // pos 4 or higher yields an empty string.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }
}
