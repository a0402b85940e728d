/*
 * Holds one doctor service: its type, price, a limit and a remaining count.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 医生服务
 */
public class Service implements Serializable {
    private String type;//volunteer/clinic/clinic_further
    /**
     * A whole-number price; fractional amounts cannot be held.
     */
    private int price;
    private int limit;
    /**
     * Nothing here ties remain to limit, so a remain above limit or below 0 is accepted.
     */
    private int remain;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public int getLimit() {
        return limit;
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }
    public int getRemain() {
        return remain;
    }
    public void setRemain(int remain) {
        this.remain = remain;
    }
}
