/*
 * Holds one doctor's combo as a plain mutable bean: an id, a name, spell text, a summary, three
 * integer codes and the list of ComboDetail entries that make up the combo. Every getter returns
 * its field and every setter stores its argument unchanged, with no checks, so nulls and any
 * integer pass straight through.
 */
package com.raltafen.yunhis_doctor.bo;

import java.util.ArrayList;

/**
 * 医生套餐
 *
 */
public class Combo {
    private String combo_Id;
    private String combo_Name;
    private String combo_Spell;
    private int classify;
    private int dis_Index;
    private int status;
    private String summary;
    /**
     * Stays null until setCombodetails is called, so callers should check for null before
     * iterating.
     */
    private ArrayList<ComboDetail> combodetails;
    public String getCombo_Id() {
        return combo_Id;
    }
    public void setCombo_Id(String combo_Id) {
        this.combo_Id = combo_Id;
    }
    public String getCombo_Name() {
        return combo_Name;
    }
    public void setCombo_Name(String combo_Name) {
        this.combo_Name = combo_Name;
    }
    public int getDis_Index() {
        return dis_Index;
    }
    public void setDis_Index(int dis_Index) {
        this.dis_Index = dis_Index;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getClassify() {
        return classify;
    }
    public void setClassify(int classify) {
        this.classify = classify;
    }
    public String getCombo_Spell() {
        return combo_Spell;
    }
    public void setCombo_Spell(String combo_Spell) {
        this.combo_Spell = combo_Spell;
    }
    public ArrayList<ComboDetail> getCombodetails() {
        return combodetails;
    }
    /**
     * Keeps the given list reference itself, so later changes to that list show through
     * getCombodetails.
     */
    public void setCombodetails(ArrayList<ComboDetail> combodetails) {
        this.combodetails = combodetails;
    }
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
    
}
