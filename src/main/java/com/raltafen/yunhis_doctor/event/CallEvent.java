/*
 * Carries one int flag; the constructor overwrites the default 0.
 */
package com.raltafen.yunhis_doctor.event;

public class CallEvent {
    public  int flag=0;

    public CallEvent(int flag) {
        this.flag=flag;
    }
}
