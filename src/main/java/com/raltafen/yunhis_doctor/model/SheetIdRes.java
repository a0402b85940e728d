/*
 * Same shape as IdRes: object.id carries the sheet id string next to the HttpRes status and msg.
 */
package com.raltafen.yunhis_doctor.model;

/**
 * 返回单据id
 */
public class SheetIdRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        /**
         * Null until set, as is object.
         */
        private String id;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
    }
}
