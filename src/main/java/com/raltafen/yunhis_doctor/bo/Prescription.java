/*
 * Summarizes one prescription for listing: its id, status and payment codes, the fee, creation
 * time, clinic type, category, a display flag and the patient's name. It is a Serializable bean
 * with plain accessors.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 处方实体信息
 *
 */
public class Prescription implements Serializable{
    private String recipe_Id;
    private int recipe_Status;//药方状态
    private int pay_Status;
    /**
     * BigDecimal equals also compares scale, so 10.0 and 10.00 are not equal; compare fees with
     * compareTo instead.
     */
    private BigDecimal fee;
    /**
     * A long that reads 0 until set; its unit is set by whoever fills it.
     */
    private long create_Time;
    private int clinic_Type;
    private int classify;
    /**
     * An int code stored as given; this class does not act on it.
     */
    private int display;
    private String patient_Name;

    public String getPatient_Name() {
        return patient_Name;
    }

    public void setPatient_Name(String patient_Name) {
        this.patient_Name = patient_Name;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public int getClinic_Type() {
        return clinic_Type;
    }

    public void setClinic_Type(int clinic_Type) {
        this.clinic_Type = clinic_Type;
    }

    public String getRecipe_Id() {
		return recipe_Id;
	}

	public void setRecipe_Id(String recipe_Id) {
        this.recipe_Id = recipe_Id;
    }
    public BigDecimal getFee() {
        return fee;
    }
    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }
    public long getCreate_Time() {
        return create_Time;
    }
    public void setCreate_Time(long create_Time) {
        this.create_Time = create_Time;
    }
    public int getRecipe_Status() {
        return recipe_Status;
    }
    public void setRecipe_Status(int recipe_Status) {
        this.recipe_Status = recipe_Status;
    }
    public int getPay_Status() {
        return pay_Status;
    }
    public void setPay_Status(int pay_Status) {
        this.pay_Status = pay_Status;
    }
    public int getDisplay() {
        return display;
    }
    public void setDisplay(int display) {
        this.display = display;
    }
}
