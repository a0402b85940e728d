/*
 * Holds one answer: its own id, the id and title of the question it answers, and the answer text.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 问题的回答
 */
public class Answer implements Serializable {
    private String id;
    private String question_Id;
    /**
     * The title is a separate copy next to question_Id; nothing here keeps the two in step.
     */
    private String question_Title;
    private String answer_Content;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getQuestion_Id() {
        return question_Id;
    }
    public void setQuestion_Id(String question_Id) {
        this.question_Id = question_Id;
    }
    public String getQuestion_Title() {
        return question_Title;
    }
    public void setQuestion_Title(String question_Title) {
        this.question_Title = question_Title;
    }
    /**
     * Returns null until set, since no default is assigned.
     */
    public String getAnswer_Content() {
        return answer_Content;
    }
    public void setAnswer_Content(String answer_Content) {
        this.answer_Content = answer_Content;
    }
}
