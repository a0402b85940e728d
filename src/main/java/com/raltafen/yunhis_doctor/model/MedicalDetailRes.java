/*
 * Decodes a reply holding the answers of a record sheet. The object payload is a list of answer
 * entries, each tying an answer text to a question id, a sheet id and a sheet type. Entries keep
 * the order of the JSON array, and dis_Order is stored but nothing here sorts by it.
 */
package com.raltafen.yunhis_doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicalDetailRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        /**
         * Null when the key is absent and empty for an empty array. The getter returns this list
         * itself, so sorting it in place reorders the bean's data.
         */
        private List<AnswersBean> answers;

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

        public static class AnswersBean {
            private String id;
            private String answer_Content;
            private String question_Id;
            private int sheet_Type;
            private String sheet_Id;
            /**
             * Maps the JSON key status onto statusX. Without the annotation, under default naming,
             * the parser would look for statusX and leave the field at 0.
             */
            @SerializedName("status")
            private int statusX;
            /**
             * A position value taken as sent. Callers that need it applied must sort on it
             * themselves, and nothing here stops two entries from carrying the same value.
             */
            private int dis_Order;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAnswer_Content() {
                return answer_Content;
            }

            public void setAnswer_Content(String answer_Content) {
                this.answer_Content = answer_Content;
            }

            public String getQuestion_Id() {
                return question_Id;
            }

            public void setQuestion_Id(String question_Id) {
                this.question_Id = question_Id;
            }

            public int getSheet_Type() {
                return sheet_Type;
            }

            public void setSheet_Type(int sheet_Type) {
                this.sheet_Type = sheet_Type;
            }

            public String getSheet_Id() {
                return sheet_Id;
            }

            public void setSheet_Id(String sheet_Id) {
                this.sheet_Id = sheet_Id;
            }

            public int getStatusX() {
                return statusX;
            }

            public void setStatusX(int statusX) {
                this.statusX = statusX;
            }

            public int getDis_Order() {
                return dis_Order;
            }

            public void setDis_Order(int dis_Order) {
                this.dis_Order = dis_Order;
            }
        }
    }
}
