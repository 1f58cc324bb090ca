/*
 * Stand-in for the Baidu map SDK's initializer, which no registry serves: there is no engine
 * behind it to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
