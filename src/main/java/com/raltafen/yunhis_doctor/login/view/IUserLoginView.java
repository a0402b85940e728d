/*
 * Screen operations the login presenter drives: loading, credential fields, errors and navigation.
 */
package com.raltafen.yunhis_doctor.login.view;

public interface IUserLoginView {

    void showLoading();

    void hideLoading();

    void clearUsername();

    void clearPassword();

    String getUsername();

    String getPassword();

    void showError();

    void goMain();
}
