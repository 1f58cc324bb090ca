/*
 * Stand-in for Alibaba Cloud push, which no registry serves: hands out the one push service of the
 * process, which keeps the bound account and answers success.
 */
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService() {
        private String mAccount;

        @Override
        public synchronized void bindAccount(String account, CommonCallback callback) {
            mAccount = account;
            // Succeeds at once on the caller's thread and never calls onFailed, where Alibaba's
            // service reaches its server first.
            callback.onSuccess(account);
        }

        @Override
        public synchronized void unbindAccount(CommonCallback callback) {
            String account = mAccount;
            mAccount = null;
            callback.onSuccess(account);
        }

        @Override
        public synchronized String getBoundAccount() {
            return mAccount;
        }
    };

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
