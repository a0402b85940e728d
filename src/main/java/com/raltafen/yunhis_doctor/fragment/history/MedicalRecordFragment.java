/*
 * Shows the treatment-record layout and has no data loading or logic of its own.
 */
package com.raltafen.yunhis_doctor.fragment.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltafen.yunhis_doctor.R;

/**
 * 诊疗记录
 */
public class MedicalRecordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflater from attaching the view, since the fragment manager
        // adds it to the container.
        return inflater.inflate(R.layout.fragment_medical_record, container, false);
    }
}
