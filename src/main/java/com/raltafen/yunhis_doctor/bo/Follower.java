/*
 * Holds one followed patient's id, name, remark and birth value, and prints as the name.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 关注的患者
 */
public class Follower implements Serializable {
    private String id;
    private String name;
    /**
     * PatientFragment shows it after passing it through StringUtil.getStringByLength with a limit
     * of 12.
     */
    private String remark;//备注
    private long birth;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public long getBirth() {
        return birth;
    }
    public void setBirth(long birth) {
        this.birth = birth;
    }
    //删除提示里显示患者姓名
    @Override
    public String toString() {
        // Returns null if name was never set, and string concatenation then shows the text null.
        return name;
    }
}
