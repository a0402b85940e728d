/*
 * Holds one article with its title, cover, body, creation time, review status, and the author's
 * name and job title. These are flat fields with plain accessors and no validation.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 文章
 */
public class Article implements Serializable {
    private String id;
    private String title_Txt;//标题
    private String title_Url;//封面
    private String content_Txt;//内容
    /**
     * Kept as a string; nothing here parses it.
     */
    private String create_Time;
    private int status;//1 已发布/0 未通过/2 待审核
    /**
     * The author's name and job title are stored flat on the article rather than as a nested
     * doctor object.
     */
    private String doc_Name;
    private String doc_jobTitle;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle_Txt() {
        return title_Txt;
    }
    public void setTitle_Txt(String title_Txt) {
        this.title_Txt = title_Txt;
    }
    public String getTitle_Url() {
        return title_Url;
    }
    public void setTitle_Url(String title_Url) {
        this.title_Url = title_Url;
    }
    public String getContent_Txt() {
        return content_Txt;
    }
    public void setContent_Txt(String content_Txt) {
        this.content_Txt = content_Txt;
    }
    public String getCreate_Time() {
        return create_Time;
    }
    public void setCreate_Time(String create_Time) {
        this.create_Time = create_Time;
    }
    /**
     * Returns the raw code; an article whose status was never set reads 0, the same as the
     * not-passed value listed on the field.
     */
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getDoc_Name() {
        return doc_Name;
    }
    public void setDoc_Name(String doc_Name) {
        this.doc_Name = doc_Name;
    }
    public String getDoc_jobTitle() {
        return doc_jobTitle;
    }
    public void setDoc_jobTitle(String doc_jobTitle) {
        this.doc_jobTitle = doc_jobTitle;
    }
}
