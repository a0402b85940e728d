/*
 * Carries a list of SearchDoctor results; the constructor keeps the caller's list reference rather
 * than a copy, so later changes to that list show through.
 */
package com.raltafen.yunhis_doctor.event;

import com.raltafen.yunhis_doctor.bo.SearchDoctor;

import java.util.List;

public class DoubleDoctorEvent {
    public List<SearchDoctor> searchDoctorList;
    public DoubleDoctorEvent(List<SearchDoctor> searchDoctorList) {
        this.searchDoctorList=searchDoctorList;
    }
}
