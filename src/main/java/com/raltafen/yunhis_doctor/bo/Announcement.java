/*
 * Holds one announcement with its id, text, creation time and review status, through plain getters
 * and setters.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 公告
 */
public class Announcement implements Serializable {
    private String id;
    private String content;
    /**
     * Kept as a string; nothing here parses or formats the time.
     */
    private String create_Time;
    private int status;//1 已审核/2 待审核

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getCreate_Time() {
        return create_Time;
    }
    public void setCreate_Time(String create_Time) {
        this.create_Time = create_Time;
    }
    /**
     * A fresh object returns 0, which matches neither listed status.
     */
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
