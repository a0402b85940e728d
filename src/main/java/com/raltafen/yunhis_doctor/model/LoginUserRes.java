/*
 * Receives the server's reply to a login. The object payload holds the signed-in doctor's profile
 * as a bo.DocInfo, together with an inService integer. A nested DoctorinfoBean lists a doctor
 * profile field by field: it has the same keys as the ConTeamRes doctor beans plus search_Code,
 * order_Manual and order_Display, and types clinicFee as a double rather than an int. All values
 * are bound straight from the JSON without checks, and missing keys leave references null and
 * numbers 0.
 */
package com.raltafen.yunhis_doctor.model;

import com.raltafen.yunhis_doctor.bo.DocInfo;

//登陆返回对象的接收
public class LoginUserRes extends HttpRes {


    /**
     * Payload under the key object. If the login reply lacks it, this stays null, and neither the
     * profile nor inService can be read.
     */
    private ObjectBean object;


    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        /**
         * Typed as bo.DocInfo, so which profile keys survive parsing depends on that class's
         * fields. The JSON key is doctorinfo with a lowercase i, and any other spelling from the
         * server leaves this null.
         */
        private DocInfo doctorinfo;
        /**
         * An int code read as sent. A reply without the key gives 0, the same as an explicit 0.
         */
        private int inService;

        public DocInfo getDoctorinfo() {
            return doctorinfo;
        }

        public void setDoctorinfo(DocInfo doctorinfo) {
            this.doctorinfo = doctorinfo;
        }

        public int getInService() {
            return inService;
        }

        public void setInService(int inService) {
            this.inService = inService;
        }

        /**
         * Profile bean that uses the server's underscore key names. Its accessors only store and
         * return values, with no derived or checked state.
         */
        public static class DoctorinfoBean {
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
            /**
             * search_Code, order_Manual and order_Display are the three keys this bean adds over
             * the ConTeamRes doctor beans.
             */
            private String search_Code;
            private String bloc_Id;
            private String organ_Id;
            private String dept_Id;
            private String wechat_Qrcode;
            private int order_Manual;
            private int order_Display;
            private int returnSpeed;
            private String good_At;
            /**
             * A double, so a fee such as 12.5 parses as sent, and a whole fee such as 12 reads
             * back as 12.0.
             */
            private double clinicFee;
            //志愿号总数
            private int volunteerTotal;
            //志愿号剩余数量
            private int volunteerRemain;

            public double getClinicFee() {
                return clinicFee;
            }

            public void setClinicFee(double clinicFee) {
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

            public String getSearch_Code() {
                return search_Code;
            }

            public void setSearch_Code(String search_Code) {
                this.search_Code = search_Code;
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

            public int getOrder_Manual() {
                return order_Manual;
            }

            public void setOrder_Manual(int order_Manual) {
                this.order_Manual = order_Manual;
            }

            public int getOrder_Display() {
                return order_Display;
            }

            public void setOrder_Display(int order_Display) {
                this.order_Display = order_Display;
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
