/*
 * Holds a remembered login as an account and password pair, fixed at construction and read through
 * getters.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 记住的登录账号
 */
public class Account {

    private String mAccount;
    private String mPassword;

    public Account(String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    public String getmAccount() {
        return mAccount;
    }

    public String getmPassword() {
        return mPassword;
    }
}
