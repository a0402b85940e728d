/*
 * Callbacks for a login attempt: one for success and one for failure, neither carrying details.
 */
package com.raltafen.yunhis_doctor.login.bussiness;

public interface OnLoginListener {

    void loginSuccess();

    void loginFail();
}
