/*
 * Holds the decoded reply to a clinic list request: the HttpRes base plus an object payload whose
 * clinicInfos list carries Clinic entries from the bo package. The JSON is bound field by field,
 * so each Java field name, or its @SerializedName, must match the server key exactly, underscores
 * and case included. Nothing here validates or copies. Getters hand back the same references the
 * parser stored, and a key the reply omits leaves an object field null and a numeric field at 0.
 */
package com.raltafen.yunhis_doctor.model;

import com.raltafen.yunhis_doctor.bo.Clinic;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClinicListRes extends HttpRes {

    /**
     * Payload under the key object. It stays null when the reply has no such key, so callers must
     * check it before reaching clinicInfos.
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
         * Elements are bo.Clinic, so what each entry can carry is set by that class. The getter
         * returns this same list, so a caller's edits change the bean's contents.
         */
        private List<Clinic> clinicInfos;

        public List<Clinic> getClinicInfos() {
            return clinicInfos;
        }

        public void setClinicInfos(List<Clinic> clinicInfos) {
            this.clinicInfos = clinicInfos;
        }

        /**
         * Flat record of one clinic entry with the server's key spelling kept in the field names.
         * No field is derived from another, and every accessor only reads or writes its own field.
         */
        public static class ClinicInfosBean {
            /**
             * clinic_Id, register_Id, user_Id, doctor_Id and order_Id are separate strings with no
             * link enforced between them. The bean keeps whatever the server sends.
             */
            private String clinic_Id;
            private String clinic_Date;
            private String register_Id;
            private String user_Id;
            private String user_Name;
            /**
             * Numeric codes such as this one are stored raw. A missing key and an explicit 0 both
             * read back as 0, so the two cannot be told apart.
             */
            private int clinic_Type;
            /**
             * start_Time and end_Time are plain strings. Nothing parses them or checks that end
             * follows start, so any time comparison must parse them first.
             */
            private String start_Time;
            private String end_Time;
            /**
             * Held as a long rather than an int, so values above the int limit of 2147483647 fit
             * without overflow.
             */
            private long reg_Time;
            private String doctor_Id;
            private int booking_Count;
            private int application_Status;
            private int clinic_No;
            private int is_Further;
            private int cr_Channel;
            private String dept_Name;
            /**
             * The JSON key is status, but the Java field is statusX, and the annotation keeps that
             * mapping. Without it, under default naming, the parser would look for a key named
             * statusX and leave this field at 0.
             */
            @SerializedName("status")
            private int statusX;
            private int user_Gender;
            private int user_Age;
            private int from_Type;
            private String diagnosisSummary;
            private String lastContent;
            private String share_Extra_Id;
            private String imgUrl;
            private String doctor_Name;
            private String order_Id;
            /**
             * The wildcard element type gives Gson no bean to build, so elements arrive as generic
             * values such as maps, strings and numbers. Callers must inspect or cast each element.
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

            public String getDoctor_Id() {
                return doctor_Id;
            }

            public void setDoctor_Id(String doctor_Id) {
                this.doctor_Id = doctor_Id;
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

            public int getFrom_Type() {
                return from_Type;
            }

            public void setFrom_Type(int from_Type) {
                this.from_Type = from_Type;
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

            public String getDoctor_Name() {
                return doctor_Name;
            }

            public void setDoctor_Name(String doctor_Name) {
                this.doctor_Name = doctor_Name;
            }

            public String getOrder_Id() {
                return order_Id;
            }

            public void setOrder_Id(String order_Id) {
                this.order_Id = order_Id;
            }

            /**
             * Returns the stored reference itself: null when the key was absent, an empty list
             * when the JSON array was empty.
             */
            public List<?> getInfoconsultations() {
                return infoconsultations;
            }

            public void setInfoconsultations(List<?> infoconsultations) {
                this.infoconsultations = infoconsultations;
            }
        }
    }
}
