/*
 * Carries the reply for one doctor service fee entry. The object payload is a single record, not a
 * list, holding identifiers, service text fields, a fee and a status code.
 */
package com.raltafen.yunhis_doctor.model;

public class DoctorExpseRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        private String id;
        private String doc_Id;
        private String srve_Name;
        /**
         * Key case differs between fields, as in srve_Name against srve_desc and srve_label. Each
         * Java name must keep that exact case to match its key.
         */
        private String srve_desc;
        private String srve_label;
        /**
         * An int, so the reply must send the fee as a whole number. A value such as 9.5 fails
         * parsing.
         */
        private int fee;
        private int statusX;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDoc_Id() {
            return doc_Id;
        }

        public void setDoc_Id(String doc_Id) {
            this.doc_Id = doc_Id;
        }

        public String getSrve_Name() {
            return srve_Name;
        }

        public void setSrve_Name(String srve_Name) {
            this.srve_Name = srve_Name;
        }

        public String getSrve_desc() {
            return srve_desc;
        }

        public void setSrve_desc(String srve_desc) {
            this.srve_desc = srve_desc;
        }

        public String getSrve_label() {
            return srve_label;
        }

        public void setSrve_label(String srve_label) {
            this.srve_label = srve_label;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }
    }
}
