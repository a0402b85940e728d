/*
 * Holds a patient's profile: id, name, gender, age, height, weight, relation, phone, birthday,
 * home address and avatar reference, with plain accessors.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 患者信息
 */
public class PatientInfo implements Serializable {
    private String pid;
    private String name;
    /**
     * An int code; an unset gender reads 0.
     */
    private int gender;
    /**
     * Age and birthday are stored separately; nothing here derives one from the other or keeps
     * them consistent.
     */
    private int age;
    /**
     * Height and weight are ints with no unit stated here, so fractional values cannot be held.
     */
    private int height;
    private int weight;
    private String relation;
    private String tel;
    /**
     * java.util.Date is mutable and the getter returns this same instance, so changing it alters
     * the patient.
     */
    private Date birthday;
    private String live_Addr;
    private String img_Url;

    public String getPid() {
        return pid;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getGender() {
        return gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getWeight() {
        return weight;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    public String getRelation() {
        return relation;
    }
    public void setRelation(String relation) {
        this.relation = relation;
    }
    public String getTel() {
        return tel;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }
    public Date getBirthday() {
        return birthday;
    }
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
    public String getLive_Addr() {
        return live_Addr;
    }
    public void setLive_Addr(String live_Addr) {
        this.live_Addr = live_Addr;
    }
    public String getImg_Url() {
        return img_Url;
    }
    public void setImg_Url(String img_Url) {
        this.img_Url = img_Url;
    }
}
