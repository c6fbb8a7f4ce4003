package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.model.MobiAdSdkHelper;
import com.fentalix.mobiadsdk.model.MobiAdSdkInside;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import sdk.core.internal.util.ClickChecker;

/**
 * Shared test support: the ad server stand-in, a reset of the SDK's static state, and a wait that
 * runs the main looper.
 */
public class TestSdk {
    public static final String APP_ID = "demo-app";
    public static final String APP_KEY = "demo-key";

    private static AdServer server;

    /**
     * The ad server stand-in (started once), with the SDK's URLs pointed at it.
     */
    public static synchronized AdServer server() {
        if (server == null) {
            server = AdServer.start();
        }
        server.pointSdk();
        return server;
    }

    /**
     * Clears the SDK's static state: MobiAdSdkInside's singleton, context and every static ad,
     * listener, activity and flag, the helper's activation, show times and fail list, and the
     * click throttle's memory.
     */
    public static void reset() {
        try {
            for (Field f : MobiAdSdkInside.class.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(null, t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null);
                }
            }
            MobiAdSdkInside.orientation = AdConfig.VERTICAL;
            Field clicks = ClickChecker.class.getDeclaredField("lastClicks");
            clicks.setAccessible(true);
            ((Map<?, ?>) clicks.get(ClickChecker.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MobiAdSdkHelper.activateResponse = null;
        MobiAdSdkHelper.isActivateing = false;
        MobiAdSdkHelper.adShowList.clear();
        MobiAdSdkHelper.failAdList.clear();
    }

    /**
     * Runs the main looper until cond holds, failing after about 5 s (counted in real sleeps: the
     * clocks are Robolectric's and stand still).
     */
    public static void await(BooleanSupplier cond) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (i >= 500) {
                fail("condition not met within 5 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A slot of that sense id. */
    public static MobiAdSlot slot(String senseId) {
        return new MobiAdSlot.Builder().setSenseId(senseId).build();
    }

    /** Waits until the ad server stand-in has had all these reports ("adId:type"). */
    public static void awaitReports(String... reports) {
        await(() -> server.reports().containsAll(Arrays.asList(reports)));
    }
}
