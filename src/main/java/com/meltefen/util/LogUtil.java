/*
 * Logs msg at info level under the caller's tag; null prints as "null".
 */
package com.meltefen.util;

import android.util.Log;

/**
 * The adapters' log.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
