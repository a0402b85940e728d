/*
 * Stores one configurable indicator or reminder rule: owner and organization, name and unit, a
 * numeric range, type, on/off status, mode and a validity window. It is a plain bean whose setters
 * accept any values, so keeping the range bounds ordered and the start before the end is up to the
 * caller. organ_Id is an int here, but a String in SearchDoctor.
 */
package com.raltafen.yunhis_doctor.bo;

public class Setting {
	private String id;
	private String user_Id;
	private String bloc_Id;
	private int organ_Id;
	private int range_Max;//      上限
	private int range_Equal;//     下限
	private String name;//         名称
	private int setting_Type;//    0：检验指标；1：体征指标；2：服药提醒
	private int status;//    0：不启用；1：启用
	private String unit;//         单位
	private int mode;//       1,2：只有数值
	/**
	 * Both validity bounds are longs that default to 0, so a window that was never set reads as 0
	 * to 0.
	 */
	private long valid_Time_Start;//  有效期开始
	private long valid_Time_End;//    有效期结束
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_Id() {
		return user_Id;
	}
	public void setUser_Id(String user_Id) {
		this.user_Id = user_Id;
	}
	public String getBloc_Id() {
		return bloc_Id;
	}
	public void setBloc_Id(String bloc_Id) {
		this.bloc_Id = bloc_Id;
	}
	public int getOrgan_Id() {
		return organ_Id;
	}
	public void setOrgan_Id(int organ_Id) {
		this.organ_Id = organ_Id;
	}
	public int getRange_Max() {
		return range_Max;
	}
	public void setRange_Max(int range_Max) {
		this.range_Max = range_Max;
	}
	public int getRange_Equal() {
		return range_Equal;
	}
	public void setRange_Equal(int range_Equal) {
		this.range_Equal = range_Equal;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSetting_Type() {
		return setting_Type;
	}
	public void setSetting_Type(int setting_Type) {
		this.setting_Type = setting_Type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public long getValid_Time_Start() {
		return valid_Time_Start;
	}
	public void setValid_Time_Start(long valid_Time_Start) {
		this.valid_Time_Start = valid_Time_Start;
	}
	public long getValid_Time_End() {
		return valid_Time_End;
	}
	public void setValid_Time_End(long valid_Time_End) {
		this.valid_Time_End = valid_Time_End;
	}
}
