/*
 * Models the quick reply list: object.list holds replies of id and content text, under the
 * inherited status and msg.
 */
package com.raltafen.yunhis_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 快捷回复列表
 */
public class QuickReplyRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        /**
         * Null until set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Serializable, so one reply with its id and content can go into an Intent extra or
         * Bundle; QuickReplyRes and ObjectBean do not implement it.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String content;

            public String getId() {
                return id;
            }
            public void setId(String id) {
                this.id = id;
            }
            public String getContent() {
                return content;
            }
            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
