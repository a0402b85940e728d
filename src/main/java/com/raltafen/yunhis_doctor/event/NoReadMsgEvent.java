/*
 * Carries an unread-message count as a plain int, with no range check.
 */
package com.raltafen.yunhis_doctor.event;

/**
 * 未读消息
 */

public class NoReadMsgEvent {
    public int num;

    public NoReadMsgEvent(int num) {
        this.num = num;
    }
}
