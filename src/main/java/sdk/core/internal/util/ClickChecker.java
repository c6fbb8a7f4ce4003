package sdk.core.internal.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Refuses a repeat load of the same ad type within a short window, so a double tap in the app
 * starts one request.
 */
public class ClickChecker {
    public static final long INTERVAL_MS = 1000;

    private static final ClickChecker instance = new ClickChecker();

    private final Map<String, Long> lastClicks = new HashMap<>();

    public static ClickChecker getInstance() {
        return instance;
    }

    public boolean canClickBanner() {
        return canClick("banner");
    }

    public boolean canClickInterstitial() {
        return canClick("interstitial");
    }

    public boolean canClickNativeExpress() {
        return canClick("nativeExpress");
    }

    public boolean canClickSplash() {
        return canClick("splash");
    }

    public boolean canClickRewardVideo() {
        return canClick("rewardVideo");
    }

    private synchronized boolean canClick(String type) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(type);
        if (last != null && now - last < INTERVAL_MS) {
            return false;
        }
        lastClicks.put(type, now);
        return true;
    }
}
