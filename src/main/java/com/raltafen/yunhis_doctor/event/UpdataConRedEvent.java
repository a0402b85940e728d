/*
 * Carries the count MyConsulFrg posts: its clinics not at CLINIC_STATUS_AFTER_CLINIC, or 0 when
 * empty.
 */
package com.raltafen.yunhis_doctor.event;

/**
 * 更新转诊界面会诊的小红点
 */

public class UpdataConRedEvent {
    public int num;
    public UpdataConRedEvent(int num) {
        this.num=num;
    }
}
