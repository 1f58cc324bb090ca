/*
 * Logs at error level; String.valueOf turns a null message into the text "null".
 */
package com.ixbevel.utilslibrary;

import android.util.Log;

public class MLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
