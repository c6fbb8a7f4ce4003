/*
 * Logs each SDK message at info level under one shared tag; null prints as "null".
 */
package sdk.core.internal.util;

import android.util.Log;

import com.fentalix.mobiadsdk.config.Constants;

/**
 * The SDK's log, under Constants.LOGTAG.
 */
public class LogUtil {
    public static void log(String msg) {
        Log.i(Constants.LOGTAG, String.valueOf(msg));
    }
}
