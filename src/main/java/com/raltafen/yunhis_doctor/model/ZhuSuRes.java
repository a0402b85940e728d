/*
 * Holds a reply whose object wraps an answers object with numeric keys. Gson reads four of those
 * keys into named String fields.
 */
package com.raltafen.yunhis_doctor.model;

import com.google.gson.annotations.SerializedName;

public class ZhuSuRes extends HttpRes {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {

        private AnswersBean answers;

        public AnswersBean getAnswers() {
            return answers;
        }

        public void setAnswers(AnswersBean answers) {
            this.answers = answers;
        }

        public static class AnswersBean {

            @SerializedName("10001")
            private String answer10001;
            @SerializedName("20001")
            private String answer20001;
            @SerializedName("20002")
            private String answer20002;
            @SerializedName("20003")
            private String answer20003;

            /**
             * The accessors are named after the keys, not the fields, and are listed in a
             * different order from the fields. Gson binds fields directly, so neither affects
             * parsing.
             */
            public String get_$10001() {
                return answer10001;
            }

            public void set_$10001(String value) {
                this.answer10001 = value;
            }

            public String get_$20003() {
                return answer20003;
            }

            public void set_$20003(String value) {
                this.answer20003 = value;
            }

            public String get_$20002() {
                return answer20002;
            }

            public void set_$20002(String value) {
                this.answer20002 = value;
            }

            public String get_$20001() {
                return answer20001;
            }

            public void set_$20001(String value) {
                this.answer20001 = value;
            }
        }
    }
}
