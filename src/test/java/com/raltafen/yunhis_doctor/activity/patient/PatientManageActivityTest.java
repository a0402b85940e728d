/*
 * Checks that the group management button on the patient management screen starts the patient
 * group list.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PatientManageActivityTest extends AppTest {

    @Test
    public void groupManageOpensPatientGroups() {
        PatientManageActivity a = start(PatientManageActivity.class);
        // The button only starts another activity, so the test checks the class named in the
        // intent it started.
        a.findViewById(R.id.groupManageBtn).performClick();
        assertEquals(AllPatientActivity.class.getName(), started(a).getComponent().getClassName());
    }
}
