/*
 * Exercises MobiAdSdkHelper and MobiAdSDK under Robolectric against a local AdServer. It covers
 * activation with a right and a wrong key, fetching and parsing an ad list, the rotation that
 * picks which ad to show, and the codes for server, parse and network failures. It also covers
 * caching a reward video and refusing a quick repeat of a banner load. Each test calls
 * TestSdk.reset and clears the server's reports, then activates through init. Asynchronous results
 * land in a list, and each test hands TestSdk.await a condition over that list before asserting on
 * it.
 */
package com.fentalix.mobiadsdk.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSdk.slot;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.callback.LoadAdCallBack;
import com.fentalix.mobiadsdk.callback.LoadVideoCallBack;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.listener.MobiBannerAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadInterstitialAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadRewardVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class MobiAdSdkHelperTest {
    /**
     * A synchronized list, so adds from SDK callbacks and the reads inside await conditions both
     * go through the list's own lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * JUnit builds a fresh instance for each test, so this lookup runs once per test.
     */
    private final MobiAdSdkHelper helper = MobiAdSdkHelper.getMobiAdSdkHelp();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() {
        TestSdk.reset();
        server = TestSdk.server();
        server.clearReports();
        // setup() drives the activity through create, start and resume, so the SDK receives a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Records "activated" or "activate:<code>" and waits until events is non-empty, so events must
     * be empty on entry or the wait returns at once.
     */
    private void init(String key) {
        MobiAdSDK.initSDK(activity, TestSdk.APP_ID, key, AdConfig.VERTICAL, new ActivateCallBack() {
            public void onActivate() { events.add("activated"); }
            public void onFailure(int code, String msg) { events.add("activate:" + code); }
        });
        TestSdk.await(() -> !events.isEmpty());
    }

    /**
     * Records only load success and errors; show, close and click are ignored because no test here
     * checks them.
     */
    private MobiBannerAdListener banner() {
        return new MobiBannerAdListener() {
            public void onBannerLoaded(View view) { events.add("loaded"); }
            public void onBannerError(String msg) { events.add("error:" + msg); }
            public void onBannerShow() { }
            public void onBannerClose() { }
            public void onBannerClick() { }
        };
    }

    /**
     * Returns a one-element list whose element is the List<Ad> on success or the Integer code on
     * failure; callers cast get(0) to the type they expect.
     */
    private List<Object> adList(String senseId) {
        List<Object> out = new ArrayList<>();
        helper.getAdList(senseId, new LoadAdCallBack() {
            public void onSuccess(List<Ad> ads) { out.add(ads); }
            public void onFailure(int code, String msg) { out.add(code); }
        });
        TestSdk.await(() -> !out.isEmpty());
        return out;
    }

    @Test
    public void activationSucceedsForKnownAppAndAWrongKeyFailsTheLoad() throws Exception {
        init(TestSdk.APP_KEY);
        assertEquals(Arrays.asList("activated"), events);
        // activateResponse is static and holds the server's activation reply; its appId echoes the
        // id sent to initSDK.
        assertEquals(TestSdk.APP_ID, MobiAdSdkHelper.activateResponse.getString("appId"));
        // The in-progress flag is already cleared by the time the activation callback has run.
        assertFalse(MobiAdSdkHelper.isActivateing);

        // Both the SDK state and events are reset, so init's non-empty wait sees only the
        // wrong-key result.
        TestSdk.reset();
        events.clear();
        init("wrong-key");
        assertEquals(Arrays.asList("activate:" + AdServer.CODE_WRONG_KEY), events);
        // A failed activation leaves no stored response.
        assertNull(MobiAdSdkHelper.activateResponse);

        // the lazy activation of the load fails the same way
        MobiAdSDK.loadBannerAd(activity, slot("banner-1"), banner());
        // The banner listener gets the SDK's activation-failure message rather than a server code.
        TestSdk.await(() -> events.contains("error:SDK激活失败"));
        // and reaches the interstitial's own listener, though no earlier load stored one
        MobiAdSDK.loadInterstitialAd(activity, slot("interstitial-1"), new MobiLoadInterstitialAdListener() {
            public void onInterstitialLoaded() { }
            public void onInterstitialError(String msg) { events.add("interstitial:" + msg); }
        });
        TestSdk.await(() -> events.contains("interstitial:SDK激活失败"));
    }

    @Test
    public void adListComesBackAndTheChoiceRotatesAndSkipsFailedAds() {
        init(TestSdk.APP_KEY);
        @SuppressWarnings("unchecked")
        List<Ad> ads = (List<Ad>) adList("banner-1").get(0);
        // banner-1 returns two ads; the image and return URLs compare against server.url, so they
        // point back at the local server.
        assertEquals(2, ads.size());
        assertEquals("1", ads.get(0).getAdclickType());
        assertEquals(server.url("/files/b1.png"), ads.get(0).getAdimageUrl());
        assertEquals(server.url("/files/page.html"), ads.get(1).getAdreturnUrl());

        // The pick follows the recorded show times: with nothing shown b1 comes first, recording
        // b1 moves the pick to b2, and recording b2 brings back b1.
        assertEquals("b1", helper.getAdFromAdList(ads).getId());
        MobiAdSdkHelper.updateAdShowTime("b1");
        assertEquals("b2", helper.getAdFromAdList(ads).getId());
        MobiAdSdkHelper.updateAdShowTime("b2");
        assertEquals("b1", helper.getAdFromAdList(ads).getId());
        // A failed ad drops out of the choice even if it is due next: once b1 has failed only b2
        // is left, and once both have failed the pick is null.
        MobiAdSdkHelper.addFailAd("b1");
        assertEquals("b2", helper.getAdFromAdList(ads).getId());
        MobiAdSdkHelper.addFailAd("b2");
        assertNull(helper.getAdFromAdList(ads));
    }

    @Test
    public void failuresCarryTheServerCodeOrTheSdkErrorCode() {
        init(TestSdk.APP_KEY);
        // A server-side refusal passes the server's own code through to onFailure.
        assertEquals(AdServer.CODE_UNKNOWN_SENSE, adList("no-such-sense").get(0));
        // url_get_adsense is a mutable static endpoint; an HTML page gives the parse error, and a
        // path the server does not have gives the network error.
        Constants.url_get_adsense = server.url("/files/page.html");
        assertEquals(Constants.ERROR_PARSE_RSP, adList("banner-1").get(0));
        Constants.url_get_adsense = server.url("/files/missing.json");
        assertEquals(Constants.ERROR_CODE_NET, adList("banner-1").get(0));
    }

    @Test
    public void rewardVideoIsCachedAndReady() throws Exception {
        init(TestSdk.APP_KEY);
        // Nothing is cached right after activation.
        assertFalse(MobiAdSDK.isRewardVideoAdReady());
        // Goes through MobiAdSdkInside; the MobiAdSDK entry in SplashInterstitialTest first asks
        // for the storage permission.
        MobiAdSdkInside.getMobiAdSdkInside().loadRewardVideoAd(activity, slot("reward-1"), new MobiLoadRewardVideoAdListener() {
            public void onRewardVideoLoaded(String msg) { events.add("loaded"); }
            public void onRewardVideoError(String msg) { events.add("error:" + msg); }
        });
        TestSdk.await(() -> events.contains("loaded"));
        assertTrue(MobiAdSDK.isRewardVideoAdReady());
        // The cached file must sit under the activity's cache directory and match the source video
        // byte for byte; the source path is relative to the working directory.
        File file = new File(MobiAdSdkInside.rewardVideoAd.getAdvideoPath());
        assertTrue(file.getPath().startsWith(activity.getCacheDir().getPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/files/video.mp4")), Files.readAllBytes(file.toPath()));
        // Reports read "<adId>:<type>", so this waits for a type-1 report for ad r1.
        TestSdk.await(() -> server.reports().contains("r1:1"));
    }

    @Test
    public void rewardVideoDownloadFailureLeavesNoAd() {
        init(TestSdk.APP_KEY);
        // A hand-built ad whose only video URL is one this test expects to fail downloading.
        Ad ad = new Ad();
        ad.setId("gone");
        ad.setAdvideoUrl(server.url("/files/gone.mp4"));
        helper.loadRewardVideo(Arrays.asList(ad), new LoadVideoCallBack() {
            public void onSuccess(String msg) { events.add("cached"); }
            public void onFailure(String msg) { events.add("failed"); }
        });
        TestSdk.await(() -> events.contains("failed"));
        // A failed download leaves the static reward ad unset, so isRewardVideoAdReady stays
        // false.
        assertNull(MobiAdSdkInside.rewardVideoAd);
    }

    @Test
    public void clickThrottleRefusesAQuickRepeatAndReportsReachTheServer() {
        init(TestSdk.APP_KEY);
        MobiAdSDK.loadBannerAd(activity, slot("empty-1"), banner());
        MobiAdSDK.loadBannerAd(activity, slot("empty-1"), banner());
        assertTrue(events.contains("error:重复点击"));
        TestSdk.await(() -> events.contains("error:暂无广告数据"));

        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MobiAdSDK.loadBannerAd(activity, slot("empty-1"), banner());
        TestSdk.await(() -> events.contains("error:暂无广告数据"));
        assertFalse(events.contains("error:重复点击"));
        // load failure of an empty list: type 2 with an empty ad id
        TestSdk.await(() -> server.reports().contains(":2"));
    }
}
