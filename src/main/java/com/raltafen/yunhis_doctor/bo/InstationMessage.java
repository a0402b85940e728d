/*
 * Holds one in-site message: its id, text, the creator's id, an integer status and a creation
 * time. It is a Serializable bean with plain accessors.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 站内消息
 *
 */
public class InstationMessage implements Serializable{
    private String id;
    private String content_Txt;
    private String create_Id;
    private int status;
    /**
     * The creation time is kept as a String, not as a long like several other beans, so any
     * formatting or parsing happens outside this class.
     */
    private String create_Time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_Txt() {
        return content_Txt;
    }
    public void setContent_Txt(String content_Txt) {
        this.content_Txt = content_Txt;
    }
    public String getCreate_Id() {
        return create_Id;
    }
    public void setCreate_Id(String create_Id) {
        this.create_Id = create_Id;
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

}
