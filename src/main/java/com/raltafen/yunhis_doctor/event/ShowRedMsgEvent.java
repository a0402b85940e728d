/*
 * Carries one boolean, show, fixed at construction in a public field.
 */
package com.raltafen.yunhis_doctor.event;

/**
 * 更新标签
 */

public class ShowRedMsgEvent {
    public boolean show;

    public ShowRedMsgEvent(boolean show) {
        this.show = show;
    }
}
