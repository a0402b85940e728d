/*
 * Holds the parsed reply of a request whose payload is a list of Clinic records. Gson reads that
 * list into the object field, alongside the fields inherited from HttpRes. The nested ObjectBean
 * is a separate flat record of one consultation: identifiers, names, times, counts and status
 * codes. Each of its fields is filled from the JSON key of the same name, except status, which
 * goes to statusX. Nothing in the class checks or converts values, so callers read them back
 * through the getters exactly as parsed.
 */
package com.raltafen.yunhis_doctor.model;

import com.raltafen.yunhis_doctor.bo.Clinic;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyConsulRes extends HttpRes {

    /**
     * Gson builds each Clinic element from one array entry. This stays null when the reply has no
     * object key or sends null, and becomes an empty list when the reply sends [].
     */
    private List<Clinic> object;

    public List<Clinic> getObject() {
        return object;
    }

    public void setObject(List<Clinic> object) {
        this.object = object;
    }

    /**
     * Static, so it needs no enclosing MyConsulRes instance to exist. Under Gson's default naming
     * the field names are the JSON keys, so renaming a field changes which key fills it.
     */
    public static class ObjectBean {

        private String clinic_Id;
        private String clinic_Date;
        private String register_Id;
        private String user_Id;
        private String user_Name;
        /**
         * Primitive int: when the key is absent or null, Gson leaves it at 0, so 0 cannot be told
         * apart from a missing value. The same holds for every int and long field in this class.
         */
        private int    clinic_Type;
        private String start_Time;
        private String end_Time;
        /**
         * long rather than int, so values past 2,147,483,647 are kept whole. String fields such as
         * start_Time are taken as sent, with no parsing.
         */
        private long   reg_Time;
        private String dept_Id;
        private String doctor_Id;
        private String doctor_Name;
        private int    booking_Count;
        private int    application_Status;
        private int    clinic_No;
        private int    is_Further;
        private int    cr_Channel;
        private String dept_Name;
        /**
         * The JSON key status is read into statusX. Dropping the annotation would make Gson look
         * for a key named statusX instead and leave this at 0.
         */
        @SerializedName("status")
        private int statusX;
        private int user_Gender;
        private int user_Age;
        /**
         * Unlike most fields here, diagnosisSummary, lastContent and imgUrl are camelCase, so the
         * JSON keys must match that exact spelling.
         */
        private String diagnosisSummary;
        private String lastContent;
        private String share_Extra_Id;
        private String imgUrl;
        private String order_Id;
        /**
         * Declared with a wildcard, so Gson reads each element as a plain value rather than a
         * typed bean: JSON objects become maps, numbers become Double and strings stay String.
         */
        private List<?> infoconsultations;

        public String getClinic_Id() {
            return clinic_Id;
        }

        public void setClinic_Id(String clinic_Id) {
            this.clinic_Id = clinic_Id;
        }

        public String getClinic_Date() {
            return clinic_Date;
        }

        public void setClinic_Date(String clinic_Date) {
            this.clinic_Date = clinic_Date;
        }

        public String getRegister_Id() {
            return register_Id;
        }

        public void setRegister_Id(String register_Id) {
            this.register_Id = register_Id;
        }

        public String getUser_Id() {
            return user_Id;
        }

        public void setUser_Id(String user_Id) {
            this.user_Id = user_Id;
        }

        public String getUser_Name() {
            return user_Name;
        }

        public void setUser_Name(String user_Name) {
            this.user_Name = user_Name;
        }

        public int getClinic_Type() {
            return clinic_Type;
        }

        public void setClinic_Type(int clinic_Type) {
            this.clinic_Type = clinic_Type;
        }

        public String getStart_Time() {
            return start_Time;
        }

        public void setStart_Time(String start_Time) {
            this.start_Time = start_Time;
        }

        public String getEnd_Time() {
            return end_Time;
        }

        public void setEnd_Time(String end_Time) {
            this.end_Time = end_Time;
        }

        public long getReg_Time() {
            return reg_Time;
        }

        public void setReg_Time(long reg_Time) {
            this.reg_Time = reg_Time;
        }

        public String getDept_Id() {
            return dept_Id;
        }

        public void setDept_Id(String dept_Id) {
            this.dept_Id = dept_Id;
        }

        public String getDoctor_Id() {
            return doctor_Id;
        }

        public void setDoctor_Id(String doctor_Id) {
            this.doctor_Id = doctor_Id;
        }

        public String getDoctor_Name() {
            return doctor_Name;
        }

        public void setDoctor_Name(String doctor_Name) {
            this.doctor_Name = doctor_Name;
        }

        public int getBooking_Count() {
            return booking_Count;
        }

        public void setBooking_Count(int booking_Count) {
            this.booking_Count = booking_Count;
        }

        public int getApplication_Status() {
            return application_Status;
        }

        public void setApplication_Status(int application_Status) {
            this.application_Status = application_Status;
        }

        public int getClinic_No() {
            return clinic_No;
        }

        public void setClinic_No(int clinic_No) {
            this.clinic_No = clinic_No;
        }

        public int getIs_Further() {
            return is_Further;
        }

        public void setIs_Further(int is_Further) {
            this.is_Further = is_Further;
        }

        public int getCr_Channel() {
            return cr_Channel;
        }

        public void setCr_Channel(int cr_Channel) {
            this.cr_Channel = cr_Channel;
        }

        public String getDept_Name() {
            return dept_Name;
        }

        public void setDept_Name(String dept_Name) {
            this.dept_Name = dept_Name;
        }

        /**
         * Named after the Java field, not the JSON key, so callers use getStatusX for the value
         * sent as status.
         */
        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public int getUser_Gender() {
            return user_Gender;
        }

        public void setUser_Gender(int user_Gender) {
            this.user_Gender = user_Gender;
        }

        public int getUser_Age() {
            return user_Age;
        }

        public void setUser_Age(int user_Age) {
            this.user_Age = user_Age;
        }

        public String getDiagnosisSummary() {
            return diagnosisSummary;
        }

        public void setDiagnosisSummary(String diagnosisSummary) {
            this.diagnosisSummary = diagnosisSummary;
        }

        public String getLastContent() {
            return lastContent;
        }

        public void setLastContent(String lastContent) {
            this.lastContent = lastContent;
        }

        public String getShare_Extra_Id() {
            return share_Extra_Id;
        }

        public void setShare_Extra_Id(String share_Extra_Id) {
            this.share_Extra_Id = share_Extra_Id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getOrder_Id() {
            return order_Id;
        }

        public void setOrder_Id(String order_Id) {
            this.order_Id = order_Id;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this bean.
         */
        public List<?> getInfoconsultations() {
            return infoconsultations;
        }

        public void setInfoconsultations(List<?> infoconsultations) {
            this.infoconsultations = infoconsultations;
        }
    }
}
