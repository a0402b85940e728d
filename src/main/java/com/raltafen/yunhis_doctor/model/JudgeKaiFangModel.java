/*
 * The answer is a String, not a boolean, so callers compare text; it is null when never set.
 */
package com.raltafen.yunhis_doctor.model;

/**
 * 是否可开处方: object 为 "true" 时可开
 */
public class JudgeKaiFangModel extends HttpRes {
    private String object;

    public String getObject() {
        return object;
    }
    public void setObject(String object) {
        this.object = object;
    }
}
