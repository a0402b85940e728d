/*
 * Holds one prescription as a plain mutable bean: who issued it, for which patient and visit, its
 * type, fee, review state and dispensing details. It also holds the drug lines as a list of
 * RecipeDetail and the issuing doctor as a SearchDoctor. Every accessor only reads or writes its
 * own field, with no checks or conversion, so fields can be filled in any order. Unset fields stay
 * null, or 0 for the numeric ones. Unlike SearchDoctor and UserTeam, this class does not implement
 * Serializable.
 */
package com.raltafen.yunhis_doctor.bo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Recipe {
	//处方号
	private String recipeno;
	
	//处方信息
	private String recipe_Id;//     处方id，主键
	private String user_Id;//   所属用户id
	private String clinic_Id;//   问诊/预约id
	private String patient_Id;//  患者id
	private int classify;//  int         处方类型，0：西药处方，1：中药处方
	/**
	 * Fee starts as null, not zero, so getFee returns null until setFee is called and callers
	 * summing or comparing fees must handle that. Nothing here computes it from the detail lines.
	 */
	private BigDecimal fee;//    decimal        处方费用
	private int fee_Type;//  int         费用类型，0：自费
	/**
	 * Like every int field here, status is 0 after construction, so an unset Recipe reports the
	 * first code in the list beside it. setStatus accepts any int, including values outside the
	 * five listed.
	 */
	private int status;//    int   处方状态：0：新建；1：处方已发送；2：处方待审方；3：处方已发药；4：处方审核不通过
	/**
	 * The two times use different types: create_Time is text in whatever format the caller
	 * supplies, while approve_Time is a long that stays 0 until set.
	 */
	private String create_Time;//         创建时间
	private long approve_Time;//      审方时间
	private int packets_Num;//   int         中药剂数
	private String method;//       中药煎法
	private String doc_Id;//   处方所属医生id
	
	//医生姓名
	private String doc_Name;
	//科室名称
	private String dept_Name;
	private int total;
	private int freq;//                      频次，中药不用这个，为0即可
	/**
	 * Held as free text here, whereas each RecipeDetail keeps its own divide as an int; nothing in
	 * these classes links or converts the two.
	 */
	private String divide;///                  分组情况，西药，中药剂数
	private int display;
	private String summary;//                  处方摘要
	private int take_Medicine_Days;//         用药天数
	private String remark;//                  备注
	private String drugstore_Id;//   药房id
	private String drugstore_Name;//   药房名称
	private String recipe_Use_Way;//处方传给医生，使用方式，取值：专属、通用
	
	private String approve_Comment;//审批意见
	private String approve_Doc_Id; //审批医生ID
	private String approve_Doc_Name; //审批医生名称
	
	/**
	 * The getter returns the same list object the setter stored, so adding or removing entries
	 * through either reference changes this Recipe's lines. The field is null until set, not an
	 * empty list.
	 */
	private ArrayList<RecipeDetail> recipeDetailList;
	/**
	 * A separate doctor object from doc_Id and doc_Name, which are not kept in step with it. Its
	 * equals and hashCode go by doctor id only.
	 */
	private SearchDoctor doctorInfo;
	
	/**
	 * Name, gender and age are all strings, so age is kept as the given text rather than a number.
	 */
	private String patient_Name;
	private String patient_Gender;
	private String patient_Age;
	
	public String getRecipeno() {
		return recipeno;
	}
	public void setRecipeno(String recipeno) {
		this.recipeno = recipeno;
	}
	public String getRecipe_Id() {
		return recipe_Id;
	}
	public void setRecipe_Id(String recipe_Id) {
		this.recipe_Id = recipe_Id;
	}
	public String getUser_Id() {
		return user_Id;
	}
	public void setUser_Id(String user_Id) {
		this.user_Id = user_Id;
	}
	public String getClinic_Id() {
		return clinic_Id;
	}
	public void setClinic_Id(String clinic_Id) {
		this.clinic_Id = clinic_Id;
	}
	public String getPatient_Id() {
		return patient_Id;
	}
	public void setPatient_Id(String patient_Id) {
		this.patient_Id = patient_Id;
	}
	public int getClassify() {
		return classify;
	}
	public void setClassify(int classify) {
		this.classify = classify;
	}
	public BigDecimal getFee() {
		return fee;
	}
	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}
	public int getFee_Type() {
		return fee_Type;
	}
	public void setFee_Type(int fee_Type) {
		this.fee_Type = fee_Type;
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
	public long getApprove_Time() {
		return approve_Time;
	}
	public void setApprove_Time(long approve_Time) {
		this.approve_Time = approve_Time;
	}
	public int getPackets_Num() {
		return packets_Num;
	}
	public void setPackets_Num(int packets_Num) {
		this.packets_Num = packets_Num;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getDoc_Id() {
		return doc_Id;
	}
	public void setDoc_Id(String doc_Id) {
		this.doc_Id = doc_Id;
	}
	public String getDoc_Name() {
		return doc_Name;
	}
	public void setDoc_Name(String doc_Name) {
		this.doc_Name = doc_Name;
	}
	public String getDept_Name() {
		return dept_Name;
	}
	public void setDept_Name(String dept_Name) {
		this.dept_Name = dept_Name;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getFreq() {
		return freq;
	}
	public void setFreq(int freq) {
		this.freq = freq;
	}
	public String getDivide() {
		return divide;
	}
	public void setDivide(String divide) {
		this.divide = divide;
	}
	public int getDisplay() {
		return display;
	}
	public void setDisplay(int display) {
		this.display = display;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getTake_Medicine_Days() {
		return take_Medicine_Days;
	}
	public void setTake_Medicine_Days(int take_Medicine_Days) {
		this.take_Medicine_Days = take_Medicine_Days;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDrugstore_Id() {
		return drugstore_Id;
	}
	public void setDrugstore_Id(String drugstore_Id) {
		this.drugstore_Id = drugstore_Id;
	}
	public String getDrugstore_Name() {
		return drugstore_Name;
	}
	public void setDrugstore_Name(String drugstore_Name) {
		this.drugstore_Name = drugstore_Name;
	}
	public String getRecipe_Use_Way() {
		return recipe_Use_Way;
	}
	public void setRecipe_Use_Way(String recipe_Use_Way) {
		this.recipe_Use_Way = recipe_Use_Way;
	}
	public String getPatient_Name() {
		return patient_Name;
	}
	public void setPatient_Name(String patient_Name) {
		this.patient_Name = patient_Name;
	}
	public String getPatient_Gender() {
		return patient_Gender;
	}
	public void setPatient_Gender(String patient_Gender) {
		this.patient_Gender = patient_Gender;
	}
	public String getPatient_Age() {
		return patient_Age;
	}
	public void setPatient_Age(String patient_Age) {
		this.patient_Age = patient_Age;
	}
	public ArrayList<RecipeDetail> getRecipeDetailList() {
		return recipeDetailList;
	}
	public void setRecipeDetailList(
			ArrayList<RecipeDetail> recipeDetailList) {
		this.recipeDetailList = recipeDetailList;
	}
	public SearchDoctor getDoctorInfo() {
		return doctorInfo;
	}
	public void setDoctorInfo(SearchDoctor doctorInfo) {
		this.doctorInfo = doctorInfo;
	}
	public String getApprove_Doc_Id() {
		return approve_Doc_Id;
	}
	public void setApprove_Doc_Id(String approve_Doc_Id) {
		this.approve_Doc_Id = approve_Doc_Id;
	}
	public String getApprove_Doc_Name() {
		return approve_Doc_Name;
	}
	public void setApprove_Doc_Name(String approve_Doc_Name) {
		this.approve_Doc_Name = approve_Doc_Name;
	}  
	public String getApprove_Comment() {
		return approve_Comment;
	}
	public void setApprove_Comment(String approve_Comment) {
		this.approve_Comment = approve_Comment;
	}
}
