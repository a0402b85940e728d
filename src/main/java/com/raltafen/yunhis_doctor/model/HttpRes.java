/*
 * Base class that the response models here extend for status, msg and a success test.
 */
package com.raltafen.yunhis_doctor.model;

/**
 * 接口返回的公共部分: status 200 为成功, msg 为提示
 */
public class HttpRes {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Exact match only: 201 counts as failure, and so does an unset status of 0.
     */
    public boolean isSuccess() {
        return status == 200;
    }
}
