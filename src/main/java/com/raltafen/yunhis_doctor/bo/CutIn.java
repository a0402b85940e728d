/*
 * Carries one slot into which a doctor can insert an extra patient: patient, doctor, clinic and
 * register ids, a half-day marker and three long time values. The setters store values as given,
 * and nothing ties the start time to the end time.
 */
package com.raltafen.yunhis_doctor.bo;

/**
 * 可插号信息，医生
 * 
 */
public class CutIn {
	private String pat_Id;
	private String ampm;
	/**
	 * The date and both times are raw long numbers that read 0 until set; their unit comes from
	 * whoever fills the bean.
	 */
	private long clinic_Date;
	private long clinic_Start_Time;
	private long clinic_End_Time;
	private String doc_Id;
	private String clinic_Id;
	private String register_Id;
	public String getPat_Id() {
		return pat_Id;
	}
	public void setPat_Id(String pat_Id) {
		this.pat_Id = pat_Id;
	}
	public String getAmpm() {
		return ampm;
	}
	public void setAmpm(String ampm) {
		this.ampm = ampm;
	}
	public long getClinic_Date() {
		return clinic_Date;
	}
	public void setClinic_Date(long clinic_Date) {
		this.clinic_Date = clinic_Date;
	}
	public long getClinic_Start_Time() {
		return clinic_Start_Time;
	}
	public void setClinic_Start_Time(long clinic_Start_Time) {
		this.clinic_Start_Time = clinic_Start_Time;
	}
	public long getClinic_End_Time() {
		return clinic_End_Time;
	}
	public void setClinic_End_Time(long clinic_End_Time) {
		this.clinic_End_Time = clinic_End_Time;
	}
	public String getDoc_Id() {
		return doc_Id;
	}
	public void setDoc_Id(String doc_Id) {
		this.doc_Id = doc_Id;
	}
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
	
	
}
