/*
 * Contract for a login call that reports its outcome to an OnLoginListener.
 */
package com.raltafen.yunhis_doctor.login.bussiness;

public interface IUserBussiness {

    void login(String username, String password, OnLoginListener loginListener);
}
