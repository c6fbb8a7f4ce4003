/*
 * Walks through the SDK as an app and as the ATSDK adapters would use it, printing each callback
 * instead of asserting. Its two static helpers serve AdaptersTest too: listener turns any callback
 * interface into a proxy that reports each call as a string, and serverExtras builds the map the
 * adapters read their ids, key and orientation from. In run one Activity and its container hold
 * the app's banner, and the splash adapter's container is added beside it. The only checks in run
 * are waits that hold the flow until a view appears.
 */
package com.meltefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.AdError;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.listener.MobiBannerAdListener;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.fentalix.mobiadsdk.model.MobiAdSdkInside;
import com.fentalix.mobiadsdk.model.SuspendAdActivity;
import com.meltefen.neomobiAdapter.neomobiBannerAdapter;
import com.meltefen.neomobiAdapter.neomobiSplashAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import testsupport.TestSdk;

/**
 * The library's example (not in the default test run): an app loads a MobiAdSDK banner and the
 * suspend ad from the ad server stand-in, then TopOn's part: the splash and banner adapters load
 * with their server extras. Every callback is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /** Any listener: out gets each call as "name:String/AdError args" and its args. */
    @SuppressWarnings("unchecked")
    public static <T> T listener(Class<T> type, BiConsumer<String, Object[]> out) {
        // The proxy returns null for every call and passes the raw args along with the built
        // string.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            String call = m.getName();
            for (Object a : args == null ? new Object[0] : args) {
                // Only AdError descriptions and String arguments are appended, each after its own
                // ":"; onAdLoadError("", "x") gives "onAdLoadError::x", and other argument types
                // add nothing.
                call += a instanceof AdError ? ":" + ((AdError) a).getDesc() : a instanceof String ? ":" + a : "";
            }
            out.accept(call, args);
            return null;
        });
    }

    static <T> T printer(Class<T> type, String who) {
        // Prints "<who>: <call>" and drops the raw arguments.
        return listener(type, (call, args) -> System.out.println(who + ": " + call));
    }

    /**
     * A null unitId or appId is stored as a null value, which AdaptersTest uses to produce the
     * missing-id errors.
     */
    public static Map<String, Object> serverExtras(String unitId, String appId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("unitId", unitId);
        extras.put("appid", appId);
        extras.put("appkey", TestSdk.APP_KEY);
        // The orientation is always the string "1" here.
        extras.put("orientation", "1");
        return extras;
    }

    @Test
    public void run() {
        TestSdk.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // the app: MobiAdSDK banner into the container, then the suspend ad
        MobiAdSDK.initSDK(activity, TestSdk.APP_ID, TestSdk.APP_KEY, AdConfig.VERTICAL);
        MobiAdSDK.loadBannerAd(activity, new MobiAdSlot.Builder().setSenseId("banner-1").build(),
                listener(MobiBannerAdListener.class, (call, args) -> {
                    System.out.println("banner: " + call);
                    if ("onBannerLoaded".equals(call)) {
                        container.addView((View) args[0]);
                    }
                }));
        TestSdk.await(() -> container.getChildCount() > 0);
        // The slot carries no sense id; the listener is a lambda that prints only the error.
        MobiAdSdkInside.getMobiAdSdkInside().loadSuspendAd(activity, new MobiAdSlot.Builder().build(),
                msg -> System.out.println("suspend: onSuspendAdError " + msg));
        // SuspendAdActivity is built from the intent loadSuspendAd started.
        SuspendAdActivity suspend = Robolectric.buildActivity(SuspendAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        System.out.println("suspend ad: " + suspend.viewPager.getAdapter().getCount() + " pages");

        // TopOn's part: the splash adapter draws into mContainer, the banner adapter gives its view
        neomobiSplashAdapter splash = new neomobiSplashAdapter();
        // The adapter's fields are set directly before loading; the splash draws into mContainer,
        // which is added to the screen first.
        splash.mContainer = new FrameLayout(activity);
        container.addView(splash.mContainer);
        splash.mLoadListener = printer(ATCustomLoadListener.class, "splash adapter");
        splash.mImpressionListener = printer(CustomSplashEventListener.class, "splash adapter");
        splash.loadCustomNetworkAd(activity, serverExtras("splash-1", TestSdk.APP_ID), new HashMap<>());

        // the SDK takes one banner load a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        neomobiBannerAdapter banner = new neomobiBannerAdapter();
        banner.mLoadListener = printer(ATCustomLoadListener.class, "banner adapter");
        banner.mImpressionEventListener = printer(CustomBannerEventListener.class, "banner adapter");
        banner.loadCustomNetworkAd(activity, serverExtras("banner-1", TestSdk.APP_ID), new HashMap<>());
        TestSdk.await(() -> banner.getBannerView() != null);
        // the splash counts down and closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
