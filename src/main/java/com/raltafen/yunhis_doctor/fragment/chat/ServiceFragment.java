/*
 * Fragment that only inflates R.layout.fragment_service, with no data loading or listeners;
 * newInstance builds it with no arguments.
 */
package com.raltafen.yunhis_doctor.fragment.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltafen.yunhis_doctor.R;

/**
 * 底部服务按钮
 */
public class ServiceFragment extends Fragment {

    public static ServiceFragment newInstance() {
        ServiceFragment serviceFragment = new ServiceFragment();
        return serviceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        return view;
    }

}
