/*
 * Holds an organization's name and its list of departments.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机构
 */
public class Organ implements Serializable {
    private String organName;
    /**
     * Null until set; the getter returns this same list, so adding to it changes the organization.
     */
    private ArrayList<Dept> depts;

    public String getOrganName() {
        return organName;
    }
    public void setOrganName(String organName) {
        this.organName = organName;
    }
    public ArrayList<Dept> getDepts() {
        return depts;
    }
    public void setDepts(ArrayList<Dept> depts) {
        this.depts = depts;
    }
}
