/*
 * Holds one past medical record: its id, the patient id, creation time, diagnosis, summary and
 * share id, plus the treating doctor's name, title and department text. All are strings with plain
 * accessors.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 历史病历
 */
public class HistoryRecord implements Serializable {
    private String id;
    private String patient_Id;
    /**
     * Kept as a string; nothing here parses the time.
     */
    private String create_Time;
    private String diagnosis;//诊断
    private String summary;
    /**
     * A fresh object holds null, which differs from the empty string that marks not shared, so a
     * check for one misses the other.
     */
    private String shareId;//"" 未分享
    /**
     * The doctor's details are flat copies on the record, not a reference to a doctor object.
     */
    private String doc_Name;
    private String doc_Job_Title;
    private String doc_Dept_Info;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getPatient_Id() {
        return patient_Id;
    }
    public void setPatient_Id(String patient_Id) {
        this.patient_Id = patient_Id;
    }
    public String getCreate_Time() {
        return create_Time;
    }
    public void setCreate_Time(String create_Time) {
        this.create_Time = create_Time;
    }
    public String getDiagnosis() {
        return diagnosis;
    }
    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getShareId() {
        return shareId;
    }
    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
    public String getDoc_Name() {
        return doc_Name;
    }
    public void setDoc_Name(String doc_Name) {
        this.doc_Name = doc_Name;
    }
    public String getDoc_Job_Title() {
        return doc_Job_Title;
    }
    public void setDoc_Job_Title(String doc_Job_Title) {
        this.doc_Job_Title = doc_Job_Title;
    }
    public String getDoc_Dept_Info() {
        return doc_Dept_Info;
    }
    public void setDoc_Dept_Info(String doc_Dept_Info) {
        this.doc_Dept_Info = doc_Dept_Info;
    }
}
