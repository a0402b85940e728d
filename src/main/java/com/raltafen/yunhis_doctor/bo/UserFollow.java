/*
 * Records one follow relation: an id, int codes for type, item type and status, a creation time as
 * a long, and the associated Follower object. It is a plain bean with no checks. Unlike several
 * sibling classes here, it does not implement Serializable.
 */
package com.raltafen.yunhis_doctor.bo;

public class UserFollow {
	
	private String id;
	private int type;
	private int item_Type;
	private int status;
	private long create_Time;
	
	private Follower userinfo;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getItem_Type() {
		return item_Type;
	}
	public void setItem_Type(int item_Type) {
		this.item_Type = item_Type;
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
	public Follower getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(Follower userinfo) {
		this.userinfo = userinfo;
	}
	
	
	
}
