/*
 * Carries one doctor's profile for search and selection: identity, department and hospital text,
 * work and reception state, fee, ratings, follower and voucher counts, and a selection flag.
 * Equality and hashing go by the doctor id alone. So two instances loaded separately for the same
 * doctor count as one in sets and as map keys, whatever their other fields hold. The class
 * implements Serializable, and it is the type that Recipe and UserTeam use to embed a doctor.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

public class SearchDoctor implements Serializable {
	private String id;
	private String name;
	private int gender;//               0：未知；1：男；2：女
	private String job_Title;
	private String user_Id;
	private int sex_Cure;//                 0：不能医治；1：能医治
	private String dept_Info;
	private String dept_Id;
	private int evaluate;
	private int reception;//          0：未接诊；1：接诊
	private int status;//              0：休假；1：上班
	private long create_Time;
	private String pic_Url;
	private String doctor_Intro;
	private int credit;//    信誉指标 过滤用
	private String hosp_Info;//                        医院信息
	private String good_At;
	private int clinicFee;
	private String jobs_Info;//                         编制信息，如：三级甲等-内科
	private String bloc_Id;
	private String organ_Id;
	//关注人数与粉丝数、代金券抢到与总额、拉粉平均时长与速度
	private int returnSpeed;//拉粉平均时长与速度：即使用代金券时需要的时间（分钟）
	private int volunteerTotal;//总额 
	private int volunteerRemain;//抢到
	/**
	 * Follower and comment counts are strings, unlike the int voucher figures above, so they must
	 * be parsed before any arithmetic.
	 */
	private String fansNumber;//  关注粉丝数
	private String rateNumber;//   评论总数
	private String wechat_Qrcode;//          微信二维码,有些不一定是图片......
	/**
	 * Starts false on each new instance and is left out of equals and hashCode, so toggling it
	 * does not change where the doctor sits in a HashSet. The isCheck/setCheck pair exposes it to
	 * bean tools as a boolean property named check.
	 */
	private boolean isCheck = false;//标记是否已选中邀请的医生
	/**
	 * 按医生id判断是否相同
	 */
	@Override
	public boolean equals(Object o)
	{
		// Only another SearchDoctor is compared by id. For example, two objects that both have id
		// "d1" are equal even when their names differ.
		if (o instanceof SearchDoctor)
		{
			SearchDoctor doctor = (SearchDoctor)o;
			return  this.id.equals(doctor.id);
		}
		// Any other type falls back to Object's identity check, which always gives false here,
		// since an object of another type cannot be this instance.
		return super.equals(o);
	}
	@Override
	public int hashCode()
	{
		// Hashes the id that equals compares, so equal doctors land in the same bucket; a null id
		// hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
	//========== getter and setter ===========
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getRateNumber() {
		return rateNumber;
	}
	public void setRateNumber(String rateNumber) {
		this.rateNumber = rateNumber;
	}
	public String getFansNumber() {
		return fansNumber;
	}
	public void setFansNumber(String fansNumber) {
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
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
	public int getClinicFee() {
		return clinicFee;
	}
	public void setClinicFee(int clinicFee) {
		this.clinicFee = clinicFee;
	}
	public String getJobs_Info() {
		return jobs_Info;
	}
	public void setJobs_Info(String jobs_Info) {
		this.jobs_Info = jobs_Info;
	}
	public String getBloc_Id() {
		return bloc_Id;
	}
	public void setBloc_Id(String bloc_Id) {
		this.bloc_Id = bloc_Id;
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
	
	
}
