/*
 * Carries no data; MyConsulFrg reloads its consultation list when it receives one.
 */
package com.raltafen.yunhis_doctor.event;

public class FinishConEvent {
    public FinishConEvent() {
    }
}
