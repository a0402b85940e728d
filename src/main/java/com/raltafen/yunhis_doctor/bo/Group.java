/*
 * Defines a named group made by one creator, with an integer type and status code and a list of
 * Follower members. Being Serializable, a group and its member list can be written out together
 * when Follower is serializable too.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分组
 *
 */
public class Group implements Serializable{
    private String group_Id;
    private int group_Type;//组类型
    private String group_Name;
    private int status;//状态
    private String create_Id;
    /**
     * Stays null until setUsers is called, so code reading the members should allow for null.
     */
    private ArrayList<Follower> users;
    public String getGroup_Id() {
        return group_Id;
    }
    public void setGroup_Id(String group_Id) {
        this.group_Id = group_Id;
    }
    public int getGroup_Type() {
        return group_Type;
    }
    public void setGroup_Type(int group_Type) {
        this.group_Type = group_Type;
    }
    public String getGroup_Name() {
        return group_Name;
    }
    public void setGroup_Name(String group_Name) {
        this.group_Name = group_Name;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getCreate_Id() {
        return create_Id;
    }
    public void setCreate_Id(String create_Id) {
        this.create_Id = create_Id;
    }
    public ArrayList<Follower> getUsers() {
        return users;
    }
    /**
     * Stores the caller's list reference, so edits to that list after this call also change the
     * group.
     */
    public void setUsers(ArrayList<Follower> users) {
        this.users = users;
    }

}
