/*
 * Holds one diagnosis dictionary entry: a code, a name, a classification and a status.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 诊断字典
 */
public class DiagnoseSearch implements Serializable {
    private String icd;
    private String name;
    private int classify;//0 中医/10 西医
    /**
     * An int status with no values defined here.
     */
    private int status;

    public String getIcd() {
        return icd;
    }
    public void setIcd(String icd) {
        this.icd = icd;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * An entry missing this value reads 0, the first category listed on the field.
     */
    public int getClassify() {
        return classify;
    }
    public void setClassify(int classify) {
        this.classify = classify;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
