/*
 * Describes one step in a patient plan as a mutable bean. A step is placed in time either by an
 * absolute plan_Time or by a day type, a before-or-after marker and a day count, and it is linked
 * to a parent, a group number and two item ids. The class itself never resolves these into a date;
 * it only stores and returns what callers set.
 */
package com.raltafen.yunhis_doctor.bo;

import java.util.Date;

/**
 * 患者计划
 *
 */
public class Plan {

    private String plan_Id;
    private String user_Id;
    /**
     * Points to another plan's id. Nothing here checks that the id exists or that the links form
     * no cycle.
     */
    private String parent_Id;
    /**
     * Together with day_Before_After and days, this gives a relative timing; days is an int that
     * reads 0 until set.
     */
    private String day_Type;
    private String day_Before_After;
    private int days;
    private String plan_Type;
    private String title;
    private String plan_Action;
    private String content;
    private String url;
    /**
     * Two separate item slots stored as given, and either may be null.
     */
    private String item_Id1;
    private String item_Id2;
    /**
     * Date is mutable, and both the getter and the setter pass the same object, so changing a
     * returned Date changes this plan too.
     */
    private Date plan_Time;
    /**
     * The group number is a String, so grouping compares text rather than numbers.
     */
    private String group_No;
    /**
     * Reads 0 until set, so 0 cannot be told apart from a status that was never assigned.
     */
    private int status;

    public String getPlan_Id() {
        return plan_Id;
    }

    public void setPlan_Id(String plan_Id) {
        this.plan_Id = plan_Id;
    }

    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public String getPlan_Type() {
        return plan_Type;
    }

    public void setPlan_Type(String plan_Type) {
        this.plan_Type = plan_Type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlan_Action() {
        return plan_Action;
    }

    public void setPlan_Action(String plan_Action) {
        this.plan_Action = plan_Action;
    }

    public String getItem_Id1() {
        return item_Id1;
    }

    public void setItem_Id1(String item_Id1) {
        this.item_Id1 = item_Id1;
    }

    public String getItem_Id2() {
        return item_Id2;
    }

    public void setItem_Id2(String item_Id2) {
        this.item_Id2 = item_Id2;
    }

    public Date getPlan_Time() {
        return plan_Time;
    }

    public void setPlan_Time(Date plan_Time) {
        this.plan_Time = plan_Time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroup_No() {
        return group_No;
    }

    public void setGroup_No(String group_No) {
        this.group_No = group_No;
    }

    public String getParent_Id() {
        return parent_Id;
    }

    public void setParent_Id(String parent_Id) {
        this.parent_Id = parent_Id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDay_Type() {
        return day_Type;
    }

    public void setDay_Type(String day_Type) {
        this.day_Type = day_Type;
    }

    public String getDay_Before_After() {
        return day_Before_After;
    }

    public void setDay_Before_After(String day_Before_After) {
        this.day_Before_After = day_Before_After;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

}
