/*
 * Holds the fields sent when a doctor accepts a patient's application: the doctor and patient ids,
 * the application id, the group ids to place the patient in, and a remark. Nothing here checks any
 * of them.
 */
package com.raltafen.yunhis_doctor.bo;

/**
 * 接受关注申请
 */
public class AcceptCheckIn {
    private String docId;
    private String patId;
    private String applicationId;
    /**
     * The setter keeps the caller's array itself, so later changes to that array show through
     * getGroupIds.
     */
    private String[] groupIds;
    private String remark;

    public String getDocId() {
        return docId;
    }
    public void setDocId(String docId) {
        this.docId = docId;
    }
    public String getPatId() {
        return patId;
    }
    public void setPatId(String patId) {
        this.patId = patId;
    }
    public String getApplicationId() {
        return applicationId;
    }
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
    public String[] getGroupIds() {
        return groupIds;
    }
    public void setGroupIds(String[] groupIds) {
        this.groupIds = groupIds;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
