/*
 * Holds one home-page banner as an image reference, a title and body text, all plain strings.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 首页广告
 */
public class Banner implements Serializable {
    /**
     * Stored as a raw string; nothing here loads or checks it.
     */
    private String img;
    private String title;
    private String content;

    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
}
