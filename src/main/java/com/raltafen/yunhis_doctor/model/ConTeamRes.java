/*
 * Decodes the member lookup reply of a group consultation, whose object payload pairs one
 * initiating doctor with the list of member doctors. The initiator and each member are described
 * by two separate nested classes whose nineteen fields, types and key spellings are identical. A
 * change to the server's doctor shape must therefore be made in both to keep them in step. The two
 * classes share no supertype, so code handling both kinds of entry must copy values across or
 * treat them separately. Getters return stored references, and absent keys read back as null or 0.
 */
package com.raltafen.yunhis_doctor.model;

import java.util.List;

//组团会诊里查询成员信息模型
public class ConTeamRes extends HttpRes {
    /**
     * Payload under the key object. When the reply omits it, this is null and neither the
     * initiator nor the members can be read.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Holds the two parts with no link between them. Whether the initiator also appears in members
     * depends only on what the server sends.
     */
    public static class ObjectBean {
        private DoctorInfoBean doctorInfo;//发起者信息
        private List<MembersBean> members;//成员

        public DoctorInfoBean getDoctorInfo() {
            return doctorInfo;
        }

        public void setDoctorInfo(DoctorInfoBean doctorInfo) {
            this.doctorInfo = doctorInfo;
        }

        /**
         * Returns the list as parsed, in JSON array order. It is null when the key is missing and
         * empty when the array is empty, so iteration should allow for both.
         */
        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        /**
         * One doctor's profile as the server lays it out. All fields are raw values with no
         * checks, so the ranges and meanings of the int codes are set by the server.
         */
        public static class DoctorInfoBean {
            /**
             * id and user_Id are distinct fields that this class does not relate to each other.
             */
            private String id;
            private String name;
            /**
             * Stored as an int code. An absent key reads as 0, which is indistinguishable from a
             * sent 0.
             */
            private int gender;
            private String job_Title;
            private String user_Id;
            private String hosp_Info;
            private String dept_Info;
            private String jobs_Info;
            /**
             * pic_Url and wechat_Qrcode are plain strings, and nothing here checks their form.
             */
            private String pic_Url;
            private String doctor_Intro;
            private String bloc_Id;
            private String organ_Id;
            private String dept_Id;
            /**
             * returnSpeed, clinicFee and the volunteer counts are ints. For an int field the
             * parser rejects a fractional number rather than truncating it, so these keys must
             * arrive as whole values.
             */
            private int returnSpeed;
            private String wechat_Qrcode;
            private String good_At;
            /**
             * Uses the same key as the double clinicFee in LoginUserRes's DoctorinfoBean but is
             * typed int here. A fee of 12 or 12.0 reads as 12, while 12.5 makes the whole parse
             * fail.
             */
            private int clinicFee;
            /**
             * Nothing ties volunteerRemain to volunteerTotal. Remain is not kept at or below
             * total, and both hold exactly what was sent.
             */
            private int volunteerTotal;
            private int volunteerRemain;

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

            public String getUser_Id() {
                return user_Id;
            }

            public void setUser_Id(String user_Id) {
                this.user_Id = user_Id;
            }

            public String getHosp_Info() {
                return hosp_Info;
            }

            public void setHosp_Info(String hosp_Info) {
                this.hosp_Info = hosp_Info;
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

            public String getBloc_Id() {
                return bloc_Id;
            }

            public void setBloc_Id(String bloc_Id) {
                this.bloc_Id = bloc_Id;
            }

            public String getOrgan_Id() {
                return organ_Id;
            }

            public void setOrgan_Id(String organ_Id) {
                this.organ_Id = organ_Id;
            }

            public String getDept_Id() {
                return dept_Id;
            }

            public void setDept_Id(String dept_Id) {
                this.dept_Id = dept_Id;
            }

            public String getWechat_Qrcode() {
                return wechat_Qrcode;
            }

            public void setWechat_Qrcode(String wechat_Qrcode) {
                this.wechat_Qrcode = wechat_Qrcode;
            }

            public String getGood_At() {
                return good_At;
            }

            public void setGood_At(String good_At) {
                this.good_At = good_At;
            }
        }

        /**
         * Same fields and types as DoctorInfoBean, kept as its own class. Editing one without the
         * other lets initiator and member records diverge.
         */
        public static class MembersBean {
            private String id;
            private String name;
            private int gender;
            private String job_Title;
            private String user_Id;
            private String hosp_Info;
            private String dept_Info;
            private String jobs_Info;
            private String pic_Url;
            private String doctor_Intro;
            private String bloc_Id;
            private String organ_Id;
            private String dept_Id;
            private int returnSpeed;
            private String wechat_Qrcode;
            private String good_At;
            /**
             * A member's fee is parsed exactly like the initiator's, so only whole values such as
             * 12 or 12.0 succeed.
             */
            private int clinicFee;
            private int volunteerTotal;
            /**
             * As with the initiator, remain and total are independent values, and a missing key
             * leaves either at 0.
             */
            private int volunteerRemain;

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

            public String getUser_Id() {
                return user_Id;
            }

            public void setUser_Id(String user_Id) {
                this.user_Id = user_Id;
            }

            public String getHosp_Info() {
                return hosp_Info;
            }

            public void setHosp_Info(String hosp_Info) {
                this.hosp_Info = hosp_Info;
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

            public String getBloc_Id() {
                return bloc_Id;
            }

            public void setBloc_Id(String bloc_Id) {
                this.bloc_Id = bloc_Id;
            }

            public String getOrgan_Id() {
                return organ_Id;
            }

            public void setOrgan_Id(String organ_Id) {
                this.organ_Id = organ_Id;
            }

            public String getDept_Id() {
                return dept_Id;
            }

            public void setDept_Id(String dept_Id) {
                this.dept_Id = dept_Id;
            }

            public String getWechat_Qrcode() {
                return wechat_Qrcode;
            }

            public void setWechat_Qrcode(String wechat_Qrcode) {
                this.wechat_Qrcode = wechat_Qrcode;
            }

            public String getGood_At() {
                return good_At;
            }

            public void setGood_At(String good_At) {
                this.good_At = good_At;
            }
        }
    }
}
