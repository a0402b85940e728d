/*
 * Pairs a letter string with a check flag; the flag starts false and changes only through
 * setCheck.
 */
package com.raltafen.yunhis_doctor.model;

/**
 * 字母索引
 */
public class LetterModel {
    private String letter;
    private boolean check;

    public String getLetter() {
        return letter;
    }
    public void setLetter(String letter) {
        this.letter = letter;
    }
    public boolean isCheck() {
        return check;
    }
    public void setCheck(boolean check) {
        this.check = check;
    }
}
