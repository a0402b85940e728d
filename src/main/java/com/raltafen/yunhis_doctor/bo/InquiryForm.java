/*
 * Holds one inquiry form: its id, title, status and creation time, the template it came from, the
 * clinic and doctor it belongs to, and a sheet type.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 问诊单
 */
public class InquiryForm implements Serializable {
    private String id;
    private String title;
    /**
     * An int code with no values defined here; an unset status reads 0.
     */
    private int status;
    private String create_Time;
    private String question_Sheet_Id;//模板id
    /**
     * Links the form to a consultation by id; nothing here checks that the clinic exists.
     */
    private String clinic_Id;
    private String doc_Id;
    /**
     * Another int code whose values are not defined here; it defaults to 0.
     */
    private int sheet_Type;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getCreate_Time() {
        return create_Time;
    }
    public void setCreate_Time(String create_Time) {
        this.create_Time = create_Time;
    }
    public String getQuestion_Sheet_Id() {
        return question_Sheet_Id;
    }
    public void setQuestion_Sheet_Id(String question_Sheet_Id) {
        this.question_Sheet_Id = question_Sheet_Id;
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
    public int getSheet_Type() {
        return sheet_Type;
    }
    public void setSheet_Type(int sheet_Type) {
        this.sheet_Type = sheet_Type;
    }
}
