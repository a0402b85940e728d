/*
 * Holds a single price option as a double, with a plain getter and setter.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 收费可选值
 */
public class ChargingPrepares implements Serializable {
    private double price;

    public double getPrice() {
        return price;
    }
    public void setPrice(double price) {
        this.price = price;
    }
}
