/*
 * Holds a doctor's profile for display and transfer: identity, hospital and department, ratings
 * and counts, a photo and contact links, and volunteer-clinic quotas. The class is a Serializable
 * bean whose accessors only read and write their own fields. Nothing is computed from other
 * fields, so derived figures such as the remaining volunteer places or the reply-speed percentage
 * must come in already worked out.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 医生详情
 *
 */
public class DocInfo implements Serializable{
    private String id;
    private String name;//名字
    /**
     * Gender is an int code, and sex_Cure below is a separate int that is set on its own.
     */
    private int gender;
    private String job_Title;//职称
    private String organ_Id;
    private String dept_Id;
    private String user_Id;
    private String dept_Info;//科室
    private String hosp_Info;//医院
    /**
     * Score and popularity are whole numbers that read 0 until set, so 0 also stands for a value
     * that was never filled.
     */
    private int evaluate;//得分
    private int reception;//受欢迎人数
    /**
     * Status is a String here, while most other beans in this package keep status as an int.
     */
    private String status;//状态
    /**
     * A long that reads 0 until set; its unit and epoch come from whoever fills it.
     */
    private long create_Time;//创建时间
    private String pic_Url;
    private String doctor_Intro;//自称
    private int credit;
    private int sex_Cure;//性别  疗效
    private String wechat_Qrcode;//微信
    /**
     * Only whole-number percentages fit in this int, so a value such as 87.5 has to be rounded
     * before it is stored.
     */
    private int returnSpeed;//回复时间百分比
    /**
     * The total and the remaining count are set independently, and nothing here checks that the
     * remaining count stays within the total.
     */
    private int volunteerTotal;//义诊人数
    private int volunteerRemain;//剩余义诊人数

    private int fansNumber;//粉丝
    /**
     * The rate count is a String, unlike fansNumber above, so callers must parse it before doing
     * arithmetic.
     */
    private String rateNumber;

    /**
     * Free text that is stored as given.
     */
    private String good_At;//擅长

    public String getRateNumber() {
        return rateNumber;
    }

    public void setRateNumber(String rateNumber) {
        this.rateNumber = rateNumber;
    }

    public int getFansNumber() {
        return fansNumber;
    }

    public void setFansNumber(int fansNumber) {
        this.fansNumber = fansNumber;
    }

    public int getVolunteerTotal() {
        return volunteerTotal;
    }
    public void setVolunteerTotal(int volunteerTotal) {
        this.volunteerTotal = volunteerTotal;
    }
    public int getVolunteerRemain() {
        return volunteerRemain;
    }
    public void setVolunteerRemain(int volunteerRemain) {
        this.volunteerRemain = volunteerRemain;
    }
    public int getReturnSpeed() {
        return returnSpeed;
    }
    public void setReturnSpeed(int returnSpeed) {
        this.returnSpeed = returnSpeed;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getGender() {
        return gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public String getJob_Title() {
        return job_Title;
    }
    public void setJob_Title(String job_Title) {
        this.job_Title = job_Title;
    }
    public String getUser_Id() {
        return user_Id;
    }
    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }
    public int getSex_Cure() {
        return sex_Cure;
    }
    public void setSex_Cure(int sex_Cure) {
        this.sex_Cure = sex_Cure;
    }
    public String getDept_Info() {
        return dept_Info;
    }
    public void setDept_Info(String dept_Info) {
        this.dept_Info = dept_Info;
    }
    public int getEvaluate() {
        return evaluate;
    }
    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }
    public int getReception() {
        return reception;
    }
    public void setReception(int reception) {
        this.reception = reception;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public long getCreate_Time() {
        return create_Time;
    }
    public void setCreate_Time(long create_Time) {
        this.create_Time = create_Time;
    }
    public String getPic_Url() {
        return pic_Url;
    }
    public void setPic_Url(String pic_Url) {
        this.pic_Url = pic_Url;
    }
    public String getDoctor_Intro() {
        return doctor_Intro;
    }
    public void setDoctor_Intro(String doctor_Intro) {
        this.doctor_Intro = doctor_Intro;
    }
    public int getCredit() {
        return credit;
    }
    public void setCredit(int credit) {
        this.credit = credit;
    }
    public String getOrgan_Id() {
        return organ_Id;
    }
    public void setOrgan_Id(String organ_Id) {
        this.organ_Id = organ_Id;
    }
    public String getDept_Id() {
        return dept_Id;
    }
    public void setDept_Id(String dept_Id) {
        this.dept_Id = dept_Id;
    }
    public String getWechat_Qrcode() {
        return wechat_Qrcode;
    }
    public void setWechat_Qrcode(String wechat_Qrcode) {
        this.wechat_Qrcode = wechat_Qrcode;
    }
	public String getHosp_Info() {
		return hosp_Info;
	}
	public void setHosp_Info(String hosp_Info) {
		this.hosp_Info = hosp_Info;
	}
	public String getGood_At() {
		return good_At;
	}
	public void setGood_At(String good_At) {
		this.good_At = good_At;
	}
}
