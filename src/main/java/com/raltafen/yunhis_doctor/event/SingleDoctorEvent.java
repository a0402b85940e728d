/*
 * Wraps one SearchDoctor result, held by reference in a public field.
 */
package com.raltafen.yunhis_doctor.event;

import com.raltafen.yunhis_doctor.bo.SearchDoctor;

public class SingleDoctorEvent {
    public SearchDoctor searchDoctor;
    public SingleDoctorEvent(SearchDoctor searchDoctor) {
        this.searchDoctor=searchDoctor;
    }
}
