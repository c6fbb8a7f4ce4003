/*
 * Drives the formats that put up their own UI under Robolectric: splash, interstitial, the reward
 * video's permission flow and the suspend pager, plus ApkDownloader. A single dynamic proxy, rec,
 * implements every listener interface involved and appends each call to events, so the tests
 * compare exact, ordered call lists. Countdowns are moved with idle on the main looper, while
 * ShadowSystemClock.advanceBy moves the clock before a second load of the same kind. Started
 * activities are not launched by Robolectric, so the tests build InterstitialActivity and
 * SuspendAdActivity from the captured intents. Server reports are checked through awaitReports as
 * "<adId>:<type>" strings.
 */
package com.fentalix.mobiadsdk.model;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSdk.slot;
import static testsupport.TestSdk.awaitReports;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.listener.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import adsdk.core.impl.net.download.ApkDownloader;
import adsdk.core.impl.util.permission.PermissionGroup;
import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class SplashInterstitialTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    /** Every listener call by name (":" + its message when it has one). */
    private final List<String> events = new ArrayList<>();
    /**
     * One proxy serves five listener interfaces; it returns null for every call.
     */
    private final Object rec = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MobiSplashAdListener.class,
            MobiLoadInterstitialAdListener.class, MobiShowInterstitialAdListener.class,
            MobiLoadRewardVideoAdListener.class, MobiSuspendAdListener.class}, (p, m, args) -> {
        // args is null for methods without parameters, hence the guard; only a String first
        // argument is appended, so onSplashError("x") becomes "onSplashError:x".
        events.add(m.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : ""));
        return null;
    });

    @Before
    public void setUp() {
        server = TestSdk.server();
        TestSdk.reset();
        server.clearReports();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The splash draws into container, which is set as the content so it is attached to the
        // activity's window.
        activity.setContentView(container);
        // Activation is started without a callback; each load here activates or waits on its own.
        MobiAdSDK.initSDK(activity, TestSdk.APP_ID, TestSdk.APP_KEY, AdConfig.VERTICAL);
    }

    @Test
    public void splashShowsCountsDownPausesAndCloses() {
        MobiSplashView view = loadSplash("splash-1");
        assertEquals(asList("onSplashLoaded", "onSplashShow"), events);
        assertNotNull(view.mobi_iv_splash_pic.getDrawable());
        // While paused the countdown holds: ten idle seconds pass without a close.
        view.onPause();
        idle(10);
        view.onResume();
        // After resume, four seconds leave one second on the skip label, so the countdown runs
        // five seconds of resumed time in all.
        idle(4);
        assertEquals("跳过广告1s", view.mobi_tv_skip.getText().toString());
        // Still only loaded and show: no close with a second remaining.
        assertEquals(2, events.size());
        // The last second closes the splash and removes its view from container.
        idle(1);
        assertEquals("onSplashClose", events.get(2));
        assertEquals(0, container.getChildCount());
        awaitReports("s1:1", "s1:3", "s1:5");
    }

    @Test
    public void skipClosesTheSplashOnce() {
        MobiSplashView view = loadSplash("splash-1");
        // A click on the skip label closes the splash at once.
        view.mobi_tv_skip.performClick();
        assertEquals("onSplashClose", events.get(2));
        assertEquals(0, container.getChildCount());
        // Ten more seconds add no second close, so the countdown stopped with the skip.
        idle(10);
        assertEquals(3, events.size());
        awaitReports("s1:6", "s1:5");
    }

    @Test
    public void splashTornDownWithItsActivityStaysQuiet() {
        loadSplash("splash-1");
        // Destroying through the SDK removes the splash view, and the countdown then fires no
        // close callback.
        MobiAdSDK.destory(activity);
        assertEquals(0, container.getChildCount());
        idle(10);
        assertEquals(asList("onSplashLoaded", "onSplashShow"), events);
    }

    @Test
    public void failedSplashImageIsRecordedAndNotChosenAgain() {
        // broken-1's first ad is one whose image fails to load, so the load ends in the
        // image-failure error.
        MobiAdSDK.loadSplashAd(activity, splashSlot("broken-1"), (MobiSplashAdListener) rec);
        TestSdk.await(() -> events.contains("onSplashError:图片加载失败"));
        // The clock is moved two seconds on before the reload of the same slot.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The reload skips x1, which was recorded as failed, and shows x2.
        assertEquals("x2", loadSplash("broken-1").splashAd.getId());
        awaitReports("x1:11", "x2:3");
    }

    @Test
    public void interstitialShowsClosesAndAllowsTheNextLoad() {
        MobiAdSDK.loadInterstitialAd(activity, slot("interstitial-1"), (MobiLoadInterstitialAdListener) rec);
        TestSdk.await(() -> events.contains("onInterstitialLoaded"));
        assertTrue(MobiAdSDK.interstitialAdIsReady());
        MobiAdSDK.showInterstitialAd(activity, (MobiShowInterstitialAdListener) rec);
        // showInterstitialAd only starts an activity; the intent is captured and
        // InterstitialActivity is built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<InterstitialActivity> c = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        InterstitialActivity a = c.get();
        // The ad image loads asynchronously, so the close click waits until it is drawn.
        TestSdk.await(() -> a.adImageView.getDrawable() != null);
        a.closeButton.performClick();
        assertTrue(a.isFinishing());
        // The close callback is asserted only after destroy has run, which takes the activity
        // through its full teardown.
        c.destroy();
        assertEquals(asList("onInterstitialLoaded", "onInterstitialShow", "onInterstitialClose"), events);
        awaitReports("i1:1", "i1:3", "i1:6", "i1:5");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A second load after closing and two clock seconds must succeed, giving two loaded
        // events.
        MobiAdSDK.loadInterstitialAd(activity, slot("interstitial-1"), (MobiLoadInterstitialAdListener) rec);
        TestSdk.await(() -> Collections.frequency(events, "onInterstitialLoaded") == 2);
    }

    @Test
    public void permissionAnswersReachTheRewardVideoCaller() {
        // With the rationale shown, denying both storage permissions ends the load with the
        // permission-failure error.
        rationale(true);
        loadRewardAndAnswer(PERMISSION_DENIED, PERMISSION_DENIED);
        assertEquals(asList("onRewardVideoError:获取权限失败"), events);
        // With the rationale off, a denial sends the user to the app's details settings and adds
        // no listener event.
        rationale(false);
        loadRewardAndAnswer(PERMISSION_DENIED, PERMISSION_DENIED);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // A partial grant counts as a denial: settings open again and events stays at its single
        // earlier error.
        loadRewardAndAnswer(PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, events.size());
        // Only granting both lets the reward video load and cache.
        loadRewardAndAnswer(PERMISSION_GRANTED, PERMISSION_GRANTED);
        TestSdk.await(() -> events.contains("onRewardVideoLoaded:激励视频缓存成功"));
    }

    @Test
    public void suspendPagerHasThreeImagePages() {
        MobiAdSdkInside.getMobiAdSdkInside().loadSuspendAd(activity, slot("suspend"), (MobiSuspendAdListener) rec);
        // The suspend activity is started asynchronously, so the test peeks until an intent is
        // there before taking it.
        TestSdk.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SuspendAdActivity a = Robolectric.buildActivity(SuspendAdActivity.class, intent).setup().get();
        // The suspend ad's pager holds three pages, and its first child is an ImageView.
        assertEquals(3, a.viewPager.getAdapter().getCount());
        assertTrue(a.viewPager.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void finishedApkDownloadOpensTheInstaller() {
        ApkDownloader downloader = new ApkDownloader();
        // The download is queued with the system DownloadManager; its id is kept in downloadId for
        // the completion broadcast.
        downloader.download(server.url("/files/app.apk"), null, activity);
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(downloader.downloadId);
        // The request's destination ends with the file name taken from the URL.
        assertEquals("app.apk", shadowOf(request).getDestination().getLastPathSegment());
        // The request is marked successful before the completion broadcast, so the receiver finds
        // a finished download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloader.downloadId));
        // idle(0) runs the receiver's work already queued on the main looper without moving the
        // clock.
        idle(0);
        // The installer is started from the Application context, so it is read from the
        // application's shadow, not the activity's.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private MobiSplashView loadSplash(String senseId) {
        // Clears events first so the wait below and the caller's assertions see only this load's
        // calls.
        events.clear();
        MobiAdSDK.loadSplashAd(activity, splashSlot(senseId), (MobiSplashAdListener) rec);
        TestSdk.await(() -> events.contains("onSplashShow"));
        // The shown splash view is read back from MobiAdSdkInside once onSplashShow has fired.
        return MobiAdSdkInside.getMobiAdSdkInside().mobiSplashView;
    }

    /** Asks for the storage permission through loadRewardVideoAd and answers the system's request. */
    private void loadRewardAndAnswer(int... results) {
        MobiAdSDK.loadRewardVideoAd(activity, slot("reward-1"), (MobiLoadRewardVideoAdListener) rec);
        // The permission request shows up as an activity started for a result, and it is answered
        // in place of the system.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // results are matched by position to the entries of PermissionGroup.STORAGE.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PermissionGroup.STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void rationale(boolean show) {
        for (String p : PermissionGroup.STORAGE) {
            // The rationale flag is set for every storage permission, and it stays set until
            // changed.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, show);
        }
    }

    private MobiAdSlot splashSlot(String senseId) {
        return new MobiAdSlot.Builder().setSenseId(senseId).setViewGroup(container).build();
    }

    private static void idle(int seconds) {
        // Advances the main looper clock by the given seconds and runs the tasks that fall due;
        // zero runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
