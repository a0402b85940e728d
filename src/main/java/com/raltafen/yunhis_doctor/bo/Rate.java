/*
 * Holds one rating and comment: who wrote it, what item it refers to, a score, flags for anonymity
 * and status, and three integer type codes. It is a Serializable bean whose accessors only store
 * and return fields.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 评论实体
 *
 */
public class Rate implements Serializable{
    private String id;
    /**
     * event_Type, type and user_Type are three separate int codes, each set on its own.
     */
    private int event_Type;
    /**
     * An int flag, not a boolean, so any integer can be stored here.
     */
    private int is_Anonymous;
    private int status;
    /**
     * The creation time is a String, so ordering by it sorts text, not time.
     */
    private String create_Time;
    private String comment;
    private String item_Id;
    private String user_Name;
    private int type;
    /**
     * The score is a whole number with no range check, so values outside the intended scale are
     * stored unchanged.
     */
    private int rate;
    private int user_Type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUser_Type() {
        return user_Type;
    }

    public void setUser_Type(int user_Type) {
        this.user_Type = user_Type;
    }

    public String getUser_Name() {
        return user_Name;
    }

    public void setUser_Name(String user_Name) {
        this.user_Name = user_Name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItem_Id() {
        return item_Id;
    }

    public void setItem_Id(String item_Id) {
        this.item_Id = item_Id;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreate_Time() {
        return create_Time;
    }

    public void setCreate_Time(String create_Time) {
        this.create_Time = create_Time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_Anonymous() {
        return is_Anonymous;
    }
    public void setIs_Anonymous(int is_Anonymous) {
        this.is_Anonymous = is_Anonymous;
    }
    public int getEvent_Type() {
        return event_Type;
    }
    public void setEvent_Type(int event_Type) {
        this.event_Type = event_Type;
    }


}
