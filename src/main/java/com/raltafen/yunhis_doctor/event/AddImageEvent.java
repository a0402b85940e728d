/*
 * Holds one image URL string, set at construction in a public field.
 */
package com.raltafen.yunhis_doctor.event;

public class AddImageEvent {
    public String url;

    public AddImageEvent(String url) {
        this.url=url;
    }
}
