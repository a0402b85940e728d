/*
 * Models the follow request list: object.doclist holds CheckInBean entries. Each entry has its own
 * id, a creation time string, an extra2 text and a nested UserinfoBean describing a user. Every
 * accessor is a plain get/set pair, so values come back exactly as the response or a setter left
 * them.
 */
package com.raltafen.yunhis_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 关注申请列表
 */
public class UserCheckInRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        /**
         * Null until set, not an empty list by default.
         */
        private List<CheckInBean> doclist;

        public List<CheckInBean> getDoclist() {
            return doclist;
        }
        public void setDoclist(List<CheckInBean> doclist) {
            this.doclist = doclist;
        }

        /**
         * Serializable together with its nested userinfo, which must stay Serializable too, or
         * serializing an entry fails.
         */
        public static class CheckInBean implements Serializable {
            private String id;
            /**
             * Kept as the raw string; nothing here parses it into a date.
             */
            private String create_Time;
            /**
             * Stored as text, so callers must parse it themselves into the other type.
             */
            private String extra2;//UserCheckInExtra2 的 JSON 文本
            private UserinfoBean userinfo;

            public String getId() {
                return id;
            }
            public void setId(String id) {
                this.id = id;
            }
            public String getCreate_Time() {
                return create_Time;
            }
            public void setCreate_Time(String create_Time) {
                this.create_Time = create_Time;
            }
            public String getExtra2() {
                return extra2;
            }
            public void setExtra2(String extra2) {
                this.extra2 = extra2;
            }
            public UserinfoBean getUserinfo() {
                return userinfo;
            }
            public void setUserinfo(UserinfoBean userinfo) {
                this.userinfo = userinfo;
            }
        }

        public static class UserinfoBean implements Serializable {
            private String id;
            private String name;
            /**
             * age is a String and gender an int; gender reads 0 when the field was never set.
             */
            private String age;
            private int gender;
            private String img_Url;

            public String getId() {
                return id;
            }
            public void setId(String id) {
                this.id = id;
            }
            public String getName() {
                return name;
            }
            public void setName(String name) {
                this.name = name;
            }
            public String getAge() {
                return age;
            }
            public void setAge(String age) {
                this.age = age;
            }
            public int getGender() {
                return gender;
            }
            public void setGender(int gender) {
                this.gender = gender;
            }
            public String getImg_Url() {
                return img_Url;
            }
            public void setImg_Url(String img_Url) {
                this.img_Url = img_Url;
            }
        }
    }
}
