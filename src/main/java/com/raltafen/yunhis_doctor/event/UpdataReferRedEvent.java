/*
 * Carries the count MyReferFrg posts: its clinics at CLINIC_STATUS_READY_FOR_CLINIC, or 0 when
 * empty.
 */
package com.raltafen.yunhis_doctor.event;

/**
 * 更新转诊界面转诊的小红点
 */

public class UpdataReferRedEvent {
    public int num;
    public UpdataReferRedEvent(int num) {
        this.num=num;
    }
}
