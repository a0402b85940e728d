/*
 * Holds only the clinic id that a medical record sheet belongs to.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 电子病历
 */
public class EmrSheet implements Serializable {
    private String clinic_Id;

    public String getClinic_Id() {
        return clinic_Id;
    }
    public void setClinic_Id(String clinic_Id) {
        this.clinic_Id = clinic_Id;
    }
}
