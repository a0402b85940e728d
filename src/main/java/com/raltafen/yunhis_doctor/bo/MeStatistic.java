/*
 * Gathers a doctor's summary figures: several fee totals, a fan count and the count and fee of
 * offline visits. Every figure, counts included, is a String, so callers must parse before doing
 * arithmetic and handle null or malformed text.
 */
package com.raltafen.yunhis_doctor.bo;

/**
 * 我的统计
 */
public class MeStatistic {
    private String cFee; //金额 卷外
    private String rFee;
    private String vFee;//电子卷
    private String fFee;//义诊
    private String recipeFee;
    /**
     * A count held as a String, so sorting it as text puts "10" before "9".
     */
    private String fansNum;
    private String clinicFee;//线下问诊 金额
    private String clinicNum;//线下问诊 次数


    /**
     * Accessors such as getrFee keep the field's lowercase first letter. Renaming one to getRFee
     * would change the property name that java.beans introspection derives from it.
     */
    public String getrFee() {
        return rFee;
    }

    public void setrFee(String rFee) {
        this.rFee = rFee;
    }

    public String getClinicFee() {
        return clinicFee;
    }

    public void setClinicFee(String clinicFee) {
        this.clinicFee = clinicFee;
    }

    public String getClinicNum() {
        return clinicNum;
    }

    public void setClinicNum(String clinicNum) {
        this.clinicNum = clinicNum;
    }

    public String getvFee() {
        return vFee;
    }

    public void setvFee(String vFee) {
        this.vFee = vFee;
    }

    public String getRecipeFee() {
        return recipeFee;
    }

    public void setRecipeFee(String recipeFee) {
        this.recipeFee = recipeFee;
    }

    public String getcFee() {
        return cFee;
    }

    public void setcFee(String cFee) {
        this.cFee = cFee;
    }

    public String getfFee() {
        return fFee;
    }

    public void setfFee(String fFee) {
        this.fFee = fFee;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }
}
