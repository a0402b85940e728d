/*
 * Describes one drug line of a prescription: which drug and spec, the quantity and unit dispensed,
 * unit price and patient discount, and the dosing pattern of amount, route, daily times, days and
 * grouping. Accessors only store and return values. Each line carries its own recipe_Id and
 * classify, and nothing here ties them to the owning Recipe's values.
 */
package com.raltafen.yunhis_doctor.bo;

public class RecipeDetail {
	private String id;
	private String recipe_Id;
	private String bloc_Drug_Id;
	private String drug_Name;
	private String spec;
	/**
	 * The dispensed quantity is text, while use_Num is an int, so any arithmetic on send_Num needs
	 * parsing first.
	 */
	private String send_Num;
	private String send_Unit;
	/**
	 * The price is a double that defaults to 0.0; Recipe's fee is a separate BigDecimal, not
	 * derived from these lines here.
	 */
	private double drug_Unitprice;
	private int discount;//               患者优惠率
	private int use_Num;//                 使用剂量
	private String use_Unit;//                 使用单位
	/**
	 * Both ordering values are plain ints that default to 0, so a line whose index and group were
	 * never assigned reads as index 0 in group 0.
	 */
	private int dis_Index;//                  分组后序号
	private int group_No;//                   分组组号
	private int days;//                       用药天数
	private int divide;//                分组：根据中药剂数分的组
	private String use_Way;//                      给药途径
	private int day_Times;//   每天的次数
	private String day_Unit;//     每天的次数（单位）
	private int classify;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecipe_Id() {
		return recipe_Id;
	}
	public void setRecipe_Id(String recipe_Id) {
		this.recipe_Id = recipe_Id;
	}
	public String getBloc_Drug_Id() {
		return bloc_Drug_Id;
	}
	public void setBloc_Drug_Id(String bloc_Drug_Id) {
		this.bloc_Drug_Id = bloc_Drug_Id;
	}
	public String getDrug_Name() {
		return drug_Name;
	}
	public void setDrug_Name(String drug_Name) {
		this.drug_Name = drug_Name;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getSend_Num() {
		return send_Num;
	}
	public void setSend_Num(String send_Num) {
		this.send_Num = send_Num;
	}
	public String getSend_Unit() {
		return send_Unit;
	}
	public void setSend_Unit(String send_Unit) {
		this.send_Unit = send_Unit;
	}
	public double getDrug_Unitprice() {
		return drug_Unitprice;
	}
	public void setDrug_Unitprice(double drug_Unitprice) {
		this.drug_Unitprice = drug_Unitprice;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getUse_Num() {
		return use_Num;
	}
	public void setUse_Num(int use_Num) {
		this.use_Num = use_Num;
	}
	public String getUse_Unit() {
		return use_Unit;
	}
	public void setUse_Unit(String use_Unit) {
		this.use_Unit = use_Unit;
	}
	public int getDis_Index() {
		return dis_Index;
	}
	public void setDis_Index(int dis_Index) {
		this.dis_Index = dis_Index;
	}
	public int getGroup_No() {
		return group_No;
	}
	public void setGroup_No(int group_No) {
		this.group_No = group_No;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public int getDivide() {
		return divide;
	}
	public void setDivide(int divide) {
		this.divide = divide;
	}
	public String getUse_Way() {
		return use_Way;
	}
	public void setUse_Way(String use_Way) {
		this.use_Way = use_Way;
	}
	public int getDay_Times() {
		return day_Times;
	}
	public void setDay_Times(int day_Times) {
		this.day_Times = day_Times;
	}
	public String getDay_Unit() {
		return day_Unit;
	}
	public void setDay_Unit(String day_Unit) {
		this.day_Unit = day_Unit;
	}
	public int getClassify() {
		return classify;
	}
	public void setClassify(int classify) {
		this.classify = classify;
	}
	
}
