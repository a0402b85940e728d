/*
 * Describes one consultation: patient, doctor, department, the IM session and group ids, type,
 * visit and status codes, dates and the latest message. PatientFragment builds it from the
 * server's clinic_info JSON with Gson and hands it whole to ChatAct as a Serializable intent
 * extra. Gson matches JSON keys to these field names, so renaming a field stops that value from
 * being filled. Nothing here validates the codes or ids.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 就诊
 */
public class Clinic implements Serializable {
    private String clinic_Id;
    /**
     * PatientFragment passes this id to IMUtil.getOfflineMessage before opening the chat.
     */
    private String register_Id;//挂号id, IM会话
    private String user_Id;//患者id
    private String user_Name;
    /**
     * An int code; a value absent from the JSON stays 0.
     */
    private int user_Gender;
    private int user_Age;
    private String imgUrl;//患者头像
    private String doctor_Id;
    private String dept_Id;
    private String dept_Name;
    private String group_Id;//会诊IM群
    private String transfer_Id;
    private int clinic_Type;//10 问诊/15 随访/20 抽方
    /**
     * A missing value leaves the default 0, which is neither 1 nor 2, so it reads as neither a
     * first nor a follow-up visit.
     */
    private int is_Further;//1 初诊/2 复诊
    /**
     * The default 0 coincides with the cancelled code, so a clinic parsed without a status reads
     * as cancelled.
     */
    private int status;//0 取消/17 候诊/20 就诊中/45 随访中/46 结束/47 随访结束
    /**
     * Date and start time stay strings; the Gson date format set in PatientFragment only affects
     * Date fields, and this class has none.
     */
    private String clinic_Date;
    private String start_Time;
    /**
     * Holds the newest chat text as the server sent it; nothing here updates it when messages
     * arrive.
     */
    private String lastContent;//最新消息
    private String tagName;
    private String from_Doctor_Name;
    private String complain;//主诉
    /**
     * A fresh object holds null here, which differs from the empty string that marks not shared.
     */
    private String share_Extra_Id;//"" 未分享
    /**
     * The getter returns this same object, so changes made through it alter the clinic; it must be
     * serializable for the intent extra to work.
     */
    private DocInfo doctorinfo;

    public String getClinic_Id() {
        return clinic_Id;
    }
    public void setClinic_Id(String clinic_Id) {
        this.clinic_Id = clinic_Id;
    }
    public String getRegister_Id() {
        return register_Id;
    }
    public void setRegister_Id(String register_Id) {
        this.register_Id = register_Id;
    }
    public String getUser_Id() {
        return user_Id;
    }
    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }
    public String getUser_Name() {
        return user_Name;
    }
    public void setUser_Name(String user_Name) {
        this.user_Name = user_Name;
    }
    public int getUser_Gender() {
        return user_Gender;
    }
    public void setUser_Gender(int user_Gender) {
        this.user_Gender = user_Gender;
    }
    public int getUser_Age() {
        return user_Age;
    }
    public void setUser_Age(int user_Age) {
        this.user_Age = user_Age;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getDoctor_Id() {
        return doctor_Id;
    }
    public void setDoctor_Id(String doctor_Id) {
        this.doctor_Id = doctor_Id;
    }
    public String getDept_Id() {
        return dept_Id;
    }
    public void setDept_Id(String dept_Id) {
        this.dept_Id = dept_Id;
    }
    public String getDept_Name() {
        return dept_Name;
    }
    public void setDept_Name(String dept_Name) {
        this.dept_Name = dept_Name;
    }
    public String getGroup_Id() {
        return group_Id;
    }
    public void setGroup_Id(String group_Id) {
        this.group_Id = group_Id;
    }
    public String getTransfer_Id() {
        return transfer_Id;
    }
    public void setTransfer_Id(String transfer_Id) {
        this.transfer_Id = transfer_Id;
    }
    public int getClinic_Type() {
        return clinic_Type;
    }
    public void setClinic_Type(int clinic_Type) {
        this.clinic_Type = clinic_Type;
    }
    public int getIs_Further() {
        return is_Further;
    }
    public void setIs_Further(int is_Further) {
        this.is_Further = is_Further;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getClinic_Date() {
        return clinic_Date;
    }
    public void setClinic_Date(String clinic_Date) {
        this.clinic_Date = clinic_Date;
    }
    public String getStart_Time() {
        return start_Time;
    }
    public void setStart_Time(String start_Time) {
        this.start_Time = start_Time;
    }
    public String getLastContent() {
        return lastContent;
    }
    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }
    public String getTagName() {
        return tagName;
    }
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    public String getFrom_Doctor_Name() {
        return from_Doctor_Name;
    }
    public void setFrom_Doctor_Name(String from_Doctor_Name) {
        this.from_Doctor_Name = from_Doctor_Name;
    }
    public String getComplain() {
        return complain;
    }
    public void setComplain(String complain) {
        this.complain = complain;
    }
    public String getShare_Extra_Id() {
        return share_Extra_Id;
    }
    public void setShare_Extra_Id(String share_Extra_Id) {
        this.share_Extra_Id = share_Extra_Id;
    }
    public DocInfo getDoctorinfo() {
        return doctorinfo;
    }
    public void setDoctorinfo(DocInfo doctorinfo) {
        this.doctorinfo = doctorinfo;
    }
}
