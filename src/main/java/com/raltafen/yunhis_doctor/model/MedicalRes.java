/*
 * Models the template list: object.list holds ListBean entries with an id and a name in content,
 * under HttpRes status and msg.
 */
package com.raltafen.yunhis_doctor.model;

import java.util.List;

/**
 * 病历模板列表
 */
public class MedicalRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        /**
         * Null until set, as is object itself.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One template; both fields are plain strings returned exactly as set.
         */
        public static class ListBean {
            /**
             * The id is a string and is null when unset.
             */
            private String id;
            private String content;//模板名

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
