/*
 * Reads the device's Settings.Secure ANDROID_ID and turns a null result into an empty string, so
 * callers never receive null.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceU {

    /**
     * 本机标识（ANDROID_ID），取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
