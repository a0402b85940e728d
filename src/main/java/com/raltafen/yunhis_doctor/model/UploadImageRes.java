/*
 * The uploaded images' urls come in a list under data, not object as in the other response models
 * here, and each DataBean holds one url.
 */
package com.raltafen.yunhis_doctor.model;

import java.util.List;

/**
 * 批量上传图片的返回
 */
public class UploadImageRes extends HttpRes {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
