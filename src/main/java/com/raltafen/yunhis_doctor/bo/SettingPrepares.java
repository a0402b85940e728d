/*
 * Holds a single int setting option, range_Equal, with a plain getter and setter.
 */
package com.raltafen.yunhis_doctor.bo;

import java.io.Serializable;

/**
 * 设置可选值
 */
public class SettingPrepares implements Serializable {
    private int range_Equal;

    public int getRange_Equal() {
        return range_Equal;
    }
    public void setRange_Equal(int range_Equal) {
        this.range_Equal = range_Equal;
    }
}
