/*
 * A Serializable record of one team, with its name, type, tags, description, department and image.
 * It also holds a nested member with a fee, counters, job details and an introduction. Gson fills
 * it from JSON keys named like the fields, except status, which goes to statusX. Unlike the reply
 * classes beside it, it extends nothing, so it carries no response envelope of its own.
 */
package com.raltafen.yunhis_doctor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkRoom implements Serializable {

    private int               application_Status;
    private String            dept_Name;
    private String            img_Url;
    /**
     * Kept as an int, not a boolean: Gson rejects JSON true or false here, and an absent key means
     * 0.
     */
    private int               isHead;
    /**
     * Serializable because MemberBean also implements Serializable. A member left null is written
     * as null.
     */
    private MemberBean        member;
    /**
     * Stored as received; nothing here derives it from team_Name.
     */
    private String            pinyin;
    /**
     * The JSON key status fills statusX, since the field name alone would not match it.
     */
    @SerializedName("status")
    private int               statusX;
    private String            tag_Mini;
    private String            tags;
    private String            team_Description;
    private String            team_Id;
    private String            team_Name;
    private int               team_Type;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIsHead() {
        return isHead;
    }

    public void setIsHead(int isHead) {
        this.isHead = isHead;
    }

    public String getTeam_Id() {
        return team_Id;
    }

    public void setTeam_Id(String team_Id) {
        this.team_Id = team_Id;
    }

    public int getTeam_Type() {
        return team_Type;
    }

    public void setTeam_Type(int team_Type) {
        this.team_Type = team_Type;
    }

    public String getTeam_Name() {
        return team_Name;
    }

    public void setTeam_Name(String team_Name) {
        this.team_Name = team_Name;
    }

    public int getStatusX() {
        return statusX;
    }

    public void setStatusX(int statusX) {
        this.statusX = statusX;
    }

    public String getTeam_Description() {
        return team_Description;
    }

    public void setTeam_Description(String team_Description) {
        this.team_Description = team_Description;
    }

    public String getDept_Name() {
        return dept_Name;
    }

    public void setDept_Name(String dept_Name) {
        this.dept_Name = dept_Name;
    }

    public int getApplication_Status() {
        return application_Status;
    }

    public void setApplication_Status(int application_Status) {
        this.application_Status = application_Status;
    }

    public String getTag_Mini() {
        return tag_Mini;
    }

    public void setTag_Mini(String tag_Mini) {
        this.tag_Mini = tag_Mini;
    }

    public String getImg_Url() {
        return img_Url;
    }

    public void setImg_Url(String img_Url) {
        this.img_Url = img_Url;
    }

    /**
     * Returns the stored member itself, so edits made through it change this WorkRoom's data.
     */
    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    /**
     * Non-static, so an instance made with workRoom.new MemberBean() holds a hidden reference to
     * that WorkRoom. Java serialization writes that enclosing WorkRoom out along with it.
     */
    public class MemberBean implements Serializable {

        /**
         * int here, so a whole-number fee such as 30 parses, but 30.5 makes Gson throw a
         * JsonSyntaxException. The same field in WorkRoomDetailRes is a double.
         */
        private int    clinicFee;
        /**
         * volunteerTotal and volunteerRemain are independent ints; nothing here keeps remain at or
         * below total.
         */
        private int    volunteerTotal;
        private int    volunteerRemain;
        private int    returnSpeed;
        /**
         * A String, so a numeric id in the JSON arrives as its text.
         */
        private String id;
        private String name;
        /**
         * An int code read as sent; an absent or null value leaves 0.
         */
        private int    gender;
        private String job_Title;
        private String dept_Info;
        private String jobs_Info;
        private String pic_Url;
        private String doctor_Intro;

        public int getClinicFee() {
            return clinicFee;
        }

        public void setClinicFee(int clinicFee) {
            this.clinicFee = clinicFee;
        }

        public int getVolunteerTotal() {
            return volunteerTotal;
        }

        public void setVolunteerTotal(int volunteerTotal) {
            this.volunteerTotal = volunteerTotal;
        }

        public int getVolunteerRemain() {
            return volunteerRemain;
        }

        public void setVolunteerRemain(int volunteerRemain) {
            this.volunteerRemain = volunteerRemain;
        }

        public int getReturnSpeed() {
            return returnSpeed;
        }

        public void setReturnSpeed(int returnSpeed) {
            this.returnSpeed = returnSpeed;
        }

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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getJob_Title() {
            return job_Title;
        }

        public void setJob_Title(String job_Title) {
            this.job_Title = job_Title;
        }

        public String getDept_Info() {
            return dept_Info;
        }

        public void setDept_Info(String dept_Info) {
            this.dept_Info = dept_Info;
        }

        public String getJobs_Info() {
            return jobs_Info;
        }

        public void setJobs_Info(String jobs_Info) {
            this.jobs_Info = jobs_Info;
        }

        public String getPic_Url() {
            return pic_Url;
        }

        public void setPic_Url(String pic_Url) {
            this.pic_Url = pic_Url;
        }

        public String getDoctor_Intro() {
            return doctor_Intro;
        }

        public void setDoctor_Intro(String doctor_Intro) {
            this.doctor_Intro = doctor_Intro;
        }
    }
}
