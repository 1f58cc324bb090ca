/*
 * Stand-in for Alibaba Cloud push, which no registry serves: there is no push service behind it; it
 * keeps the account the app binds and answers success.
 */
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    /** The account bound now, or null. */
    String getBoundAccount();
}
