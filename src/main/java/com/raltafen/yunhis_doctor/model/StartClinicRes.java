/*
 * Models the reply to clinic actions: object holds a clinicId string and four ints, status, type,
 * now and total, next to the HttpRes fields.
 */
package com.raltafen.yunhis_doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 开始/结束/退诊/随访的返回
 */
public class StartClinicRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        private String clinicId;
        /**
         * Gson reads the inner JSON key status into statusX, which keeps it apart by name from the
         * inherited HttpRes status on the outer object.
         */
        @SerializedName("status")
        private int statusX;
        /**
         * type, now and total are ints that read 0 when never set; nothing here checks their
         * ranges.
         */
        private int type;
        private int now;
        private int total;

        public String getClinicId() {
            return clinicId;
        }
        public void setClinicId(String clinicId) {
            this.clinicId = clinicId;
        }
        public int getStatusX() {
            return statusX;
        }
        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public int getNow() {
            return now;
        }
        public void setNow(int now) {
            this.now = now;
        }
        public int getTotal() {
            return total;
        }
        public void setTotal(int total) {
            this.total = total;
        }
    }
}
