/*
 * Shows a fixed layout with no logic of its own.
 */
package com.raltafen.yunhis_doctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltafen.yunhis_doctor.R;

/**
 * 空白页，适配器中没有对应页面的位置用它占位
 */
public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the attaching to the fragment manager, which adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }
}
