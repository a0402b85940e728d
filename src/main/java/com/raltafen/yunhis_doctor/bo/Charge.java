/*
 * Pairs a charge item's key with an amount.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 收费项
 */
public class Charge implements Serializable {
    private String key;
    /**
     * A double, so fractional amounts can carry binary rounding error when summed.
     */
    private double value;

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
    }
}
