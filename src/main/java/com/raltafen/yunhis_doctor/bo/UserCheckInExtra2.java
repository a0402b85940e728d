/*
 * Holds extra check-in details: a doctor's comment, a 0/1 flag and a channel string, each stored
 * and returned without checks. An unset flag reads as 0, and the class can go through Java object
 * streams.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 用户报到的补充信息2，支持序列化
 *
 */
public class UserCheckInExtra2 implements Serializable {
	private String comment; // 医生建议
	private int isFurther;//有待商榷 0：否；1：是 
	private String channel;//渠道，取值： 公众号；电子健康卡；好大夫
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getIsFurther() {
		return isFurther;
	}
	public void setIsFurther(int isFurther) {
		this.isFurther = isFurther;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
}
