/*
 * Carries no data; being posted is the whole signal to subscribers.
 */
package com.raltafen.yunhis_doctor.event;

/**
 * <p>更新就诊列表
 * *
 */

public class MedicalEvent {
    public MedicalEvent() {
    }
}
