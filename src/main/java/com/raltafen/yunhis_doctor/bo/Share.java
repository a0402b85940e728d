/*
 * Pairs a shared item's id with an int type code and implements Serializable; both accessor pairs
 * only store and return values.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

public class Share implements Serializable
{ 
	private String share_Id;
	private int share_Type;
	
	public int getShare_Type() {
		return share_Type;
	}
	public void setShare_Type(int share_Type) {
		this.share_Type = share_Type;
	}
	public String getShare_Id() {
		return share_Id;
	}
	public void setShare_Id(String share_Id) {
		this.share_Id = share_Id;
	}
	
	
}
