/*
 * Models the studio article list: object.articles holds entries of title text and link URL, under
 * the inherited status and msg.
 */
package com.raltafen.yunhis_doctor.model;

import java.util.List;

/**
 * 工作室文档列表
 */
public class DocumentListRes extends HttpRes {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Payload object, itself null in DocumentListRes until set.
     */
    public static class ObjectBean {
        /**
         * Stays null, not empty, until set.
         */
        private List<ArticlesBean> articles;

        public List<ArticlesBean> getArticles() {
            return articles;
        }
        public void setArticles(List<ArticlesBean> articles) {
            this.articles = articles;
        }

        /**
         * One article; getTitle_Txt and getLink_Url return the two strings exactly as set, and
         * null when unset.
         */
        public static class ArticlesBean {
            private String title_Txt;
            private String link_Url;

            public String getTitle_Txt() {
                return title_Txt;
            }
            public void setTitle_Txt(String title_Txt) {
                this.title_Txt = title_Txt;
            }
            public String getLink_Url() {
                return link_Url;
            }
            public void setLink_Url(String link_Url) {
                this.link_Url = link_Url;
            }
        }
    }
}
