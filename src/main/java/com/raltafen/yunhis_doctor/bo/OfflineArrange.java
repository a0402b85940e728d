/*
 * Describes one slot in a doctor's weekly offline clinic schedule: an arrangement type, a half-day
 * marker and a weekday, all as strings.
 */
package com.raltafen.yunhis_doctor.bo;

/**
 * 线下门诊安排
 *
 */
public class OfflineArrange {
    /**
     * These fields have no access modifier, so code in the same package can read and write them
     * directly without going through the accessors.
     */
    String arrange_Type;
    String ampm;
    String day_In_Week;

    public String getDay_In_Week() {
        return day_In_Week;
    }
    public void setDay_In_Week(String day_In_Week) {
        this.day_In_Week = day_In_Week;
    }
    public String getArrange_Type() {
        return arrange_Type;
    }
    public void setArrange_Type(String arrange_Type) {
        this.arrange_Type = arrange_Type;
    }
    public String getAmpm() {
        return ampm;
    }
    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }
}
