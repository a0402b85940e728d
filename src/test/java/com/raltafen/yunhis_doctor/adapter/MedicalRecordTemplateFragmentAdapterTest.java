/*
 * Checks the template section adapter's page count, its titles and the argument each page carries,
 * then pages to the last section to see that its fragment is built with a list view.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.demo.CallActivity;
import com.raltafen.yunhis_doctor.fragment.medical.MedicalRecordTemplateFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The 17 medical-record template sections, which nothing shows. */
public class MedicalRecordTemplateFragmentAdapterTest extends AppTest {

    @Test
    public void seventeenSectionsEachAPatientList() {
        CallActivity host = start(CallActivity.class);
        MedicalRecordTemplateFragmentAdapter adapter = new MedicalRecordTemplateFragmentAdapter(host.getSupportFragmentManager());
        assertEquals(17, adapter.getCount());
        assertEquals("中医辨证", adapter.getTitle(16));
        // Each page's fragment carries its section name as an argument under TEMPLATE_NAME.
        assertEquals("过敏史", adapter.getItem(6).getArguments().getString(MedicalRecordTemplateFragmentAdapter.TEMPLATE_NAME));
        ViewPager pager = ChatFragmentAdapterTest.pager(host, adapter);
        pager.setCurrentItem(16);
        settle(0);
        MedicalRecordTemplateFragment last = null;
        // Fragments are matched by that argument, because the manager holds more than one page
        // after the jump to page 16.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if ("中医辨证".equals(f.getArguments().getString(MedicalRecordTemplateFragmentAdapter.TEMPLATE_NAME))) {
                last = (MedicalRecordTemplateFragment) f;
            }
        }
        ListView list = last.getView().findViewById(R.id.slideListView);
        assertNotNull(list);
    }
}
