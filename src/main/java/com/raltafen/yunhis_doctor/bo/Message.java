/*
 * Holds the doctor name and patient name shown in a referral message, both plain strings.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 转诊消息
 */
public class Message implements Serializable {
    /**
     * Names only, with no ids attached.
     */
    private String doctorName;
    private String patientName;

    public String getDoctorName() {
        return doctorName;
    }
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    public String getPatientName() {
        return patientName;
    }
    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }
}
