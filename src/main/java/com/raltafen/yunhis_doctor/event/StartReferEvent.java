/*
 * Carries no data; MyReferFrg reloads its referral list when it receives one.
 */
package com.raltafen.yunhis_doctor.event;

/**
 * <p>开始问诊
 * *
 */

public class StartReferEvent {
    public StartReferEvent() {
    }
}
