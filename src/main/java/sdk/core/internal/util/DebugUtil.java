package sdk.core.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Reads whether the host app is a debug build.
 */
public class DebugUtil {
    /**
     * @return 1 for a debuggable app, else 0
     */
    public static int getDebugMode(Context context) {
        if (context == null) {
            return 0;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }
}
