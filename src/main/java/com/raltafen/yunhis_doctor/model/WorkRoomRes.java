/*
 * Holds the studio list as WorkRoom objects under object.list, beside the inherited status and
 * msg; list stays null until set.
 */
package com.raltafen.yunhis_doctor.model;

import java.util.List;

/**
 * 工作室列表
 */
public class WorkRoomRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        private List<WorkRoom> list;

        public List<WorkRoom> getList() {
            return list;
        }
        public void setList(List<WorkRoom> list) {
            this.list = list;
        }
    }
}
