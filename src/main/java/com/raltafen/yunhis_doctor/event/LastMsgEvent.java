/*
 * Pairs a latest-message text with an id string, both public and set once.
 */
package com.raltafen.yunhis_doctor.event;

/**
 * 最新消息提示
 */

public class LastMsgEvent {
    public String msg;
    public String id;

    public LastMsgEvent(String msg, String id) {
        this.msg = msg;
        this.id = id;
    }
}
