/*
 * Wraps one Hyphenate EMMessage in a public field, held by reference.
 */
package com.raltafen.yunhis_doctor.event;

import com.hyphenate.chat.EMMessage;

public class AddMsgEvent {
    public EMMessage msg;

    public AddMsgEvent(EMMessage msg) {
        this.msg = msg;
    }
}
