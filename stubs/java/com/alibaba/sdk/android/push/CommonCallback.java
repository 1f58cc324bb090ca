/*
 * Stand-in for Alibaba Cloud push, which no registry serves: the result callback of its calls.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
