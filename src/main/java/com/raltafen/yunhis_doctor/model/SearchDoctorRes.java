/*
 * Wraps a doctor list under object.doctorinfos, the same key TeamPersonalFragment reads straight
 * from the raw JSON and parses into SearchDoctor with Gson.
 */
package com.raltafen.yunhis_doctor.model;

import com.raltafen.yunhis_doctor.bo.SearchDoctor;
import java.util.List;

/**
 * 可选医生列表
 */
public class SearchDoctorRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        /**
         * Null until set, like object.
         */
        private List<SearchDoctor> doctorinfos;

        public List<SearchDoctor> getDoctorinfos() {
            return doctorinfos;
        }
        public void setDoctorinfos(List<SearchDoctor> doctorinfos) {
            this.doctorinfos = doctorinfos;
        }
    }
}
