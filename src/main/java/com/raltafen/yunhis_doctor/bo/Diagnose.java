/*
 * Records one diagnosis tied to a clinic visit, a doctor and a user, with its code and name as
 * strings and its kind and status as integer codes. Every field is a String or an int, so standard
 * Java serialization covers the whole object.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 诊断
 *
 */
public class Diagnose implements Serializable{
    /**
     * Only the setter fills this id; the bean never creates one.
     */
    private String id;
    private String clinic_Id;
    private String doc_Id;
    private String user_Id;
    /**
     * The code and name are set separately, and nothing here keeps them matched to each other.
     */
    private String diagnosis_Code;
    private String diagnosis_Name;
    private int classify;//诊断种类
    private int status;//状态
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getClinic_Id() {
        return clinic_Id;
    }
    public void setClinic_Id(String clinic_Id) {
        this.clinic_Id = clinic_Id;
    }
    public String getDoc_Id() {
        return doc_Id;
    }
    public void setDoc_Id(String doc_Id) {
        this.doc_Id = doc_Id;
    }
    public String getUser_Id() {
        return user_Id;
    }
    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }
    public String getDiagnosis_Code() {
        return diagnosis_Code;
    }
    public void setDiagnosis_Code(String diagnosis_Code) {
        this.diagnosis_Code = diagnosis_Code;
    }
    public String getDiagnosis_Name() {
        return diagnosis_Name;
    }
    public void setDiagnosis_Name(String diagnosis_Name) {
        this.diagnosis_Name = diagnosis_Name;
    }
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
