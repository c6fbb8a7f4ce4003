/*
 * Runs the ad views against a test ad server under Robolectric, checking the callbacks each view
 * gives, what it does to its container and the reports the server receives. setUp resets the SDK
 * and the server's reports, builds a fresh activity whose content is one FrameLayout container,
 * grants storage permissions and initialises the SDK. The Rec listener records callback names and
 * the last handed-over view, and the tests wait on it. Each expected report string pairs an ad id
 * with an AdLoadReport type, so b1:4 is a click report for ad b1.
 */
package com.fentalix.mobiadsdk.model;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSdk.slot;
import static testsupport.TestSdk.awaitReports;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.listener.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    private final Rec rec = new Rec();

    @Before
    public void setUp() {
        server = TestSdk.server();
        // Reset and clearReports run before initSDK so no state or report from an earlier test
        // leaks into this one.
        TestSdk.reset();
        server.clearReports();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MobiAdSDK.initSDK(activity, TestSdk.APP_ID, TestSdk.APP_KEY, AdConfig.VERTICAL);
    }

    @Test
    public void bannerDeliversItsViewAndCloses() {
        MobiBannerView view = loadBanner("banner-1");
        // Loaded comes before Show, the order MobiBannerView calls them once the image arrives;
        // the close callback later becomes the third event.
        assertEquals(asList("onBannerLoaded", "onBannerShow"), rec.events);
        container.addView(view);
        view.mobi_iv_banner_close.performClick();
        // The close button detaches the banner from the container the test added it to.
        assertNull(view.getParent());
        assertEquals("onBannerClose", rec.events.get(2));
        // Reports are sent from a worker thread, so the test waits for them: loaded, shown and
        // close button for b1.
        awaitReports("b1:1", "b1:3", "b1:6");
    }

    @Test
    public void clickTypeOneDownloadsOnceTypeTwoOpensThePage() {
        MobiBannerView b1 = loadBanner("banner-1");
        b1.mobi_iv_banner_pic.performClick();
        // Two taps give one download request but two onBannerClick events, since only the click
        // report is limited by isClicked.
        b1.mobi_iv_banner_pic.performClick();
        ShadowDownloadManager dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        assertEquals(2, Collections.frequency(rec.events, "onBannerClick"));

        // Moves the clock past ClickChecker's one-second INTERVAL_MS before banner-1 is loaded
        // again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        MobiBannerView b2 = loadBanner("banner-1");
        // The same sense id now yields ad b2, whose click starts WebViewActivity with its return
        // URL in the URL extra.
        assertEquals("b2", b2.bannerAd.getId());
        b2.mobi_iv_banner_pic.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(b2.bannerAd.getAdreturnUrl(), intent.getStringExtra("URL"));
        // The started intent is run as a real activity to check the WebView loads that same URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(b2.bannerAd.getAdreturnUrl(), shadowOf(web.webView).getLastLoadedUrl());
        awaitReports("b1:4", "b1:5", "b2:4");
        // Only one click report for b1 despite the two taps.
        assertEquals(1, Collections.frequency(server.reports(), "b1:4"));
    }

    @Test
    public void destroyTearsDownTheBannerOfThatActivityOnly() {
        MobiBannerView view = loadBanner("banner-1");
        container.addView(view);
        // Destroying with another activity must leave the banner attached, so teardown only
        // applies to the activity the banner was loaded with.
        MobiAdSDK.destory(Robolectric.buildActivity(Activity.class).setup().get());
        assertSame(container, view.getParent());
        MobiAdSDK.destory(activity);
        assertNull(view.getParent());
        // Destroy also clears the SDK's static banner activity and banner view references.
        assertNull(MobiAdSdkInside.bannerActivity);
        assertNull(MobiAdSdkInside.getMobiAdSdkInside().mobiBannerView);
        awaitReports("b1:5");
    }

    @Test
    public void failedImageIsReportedAndNotChosenAgain() {
        // broken-1 first serves x1, whose image fails: an error callback and no view handed over.
        MobiAdSDK.loadBannerAd(activity, slot("broken-1"), rec);
        TestSdk.await(() -> rec.events.contains("onBannerError"));
        assertNull(rec.view);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // After the repeat window, the next load skips the failed x1 and serves x2, which is
        // shown.
        assertEquals("x2", loadBanner("broken-1").bannerAd.getId());
        awaitReports("x1:11", "x2:3");
    }

    @Test
    public void nativeShowsSizedBySlotAndCloses() {
        // Width 300 and no height set: the view should be 300 pixels wide and MATCH_PARENT high.
        MobiAdSDK.loadNativeExpressAd(new MobiAdSlot.Builder().setSenseId("native-1").setExpressViewWidth(300).build(), rec);
        TestSdk.await(() -> rec.events.contains("onNativeExpressLoaded"));
        // Loading and showing are separate calls; showing waits until onNativeExpressLoaded has
        // arrived.
        MobiAdSDK.showNativeExpressAd(activity, rec);
        TestSdk.await(() -> rec.view != null);
        MobiNativeExpressView view = (MobiNativeExpressView) rec.view;
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        container.addView(view);
        // Checked after the view is handed over and added; the close button's closeNativeExpressAd
        // call is what turns it off.
        assertTrue(MobiAdSdkInside.nativeExpressIsShowing);
        view.mobi_iv_native_close.performClick();
        assertNull(view.getParent());
        assertFalse(MobiAdSdkInside.nativeExpressIsShowing);
        // onNativeExpressClose comes from the SDK, not the view, and is the last event recorded.
        assertEquals("onNativeExpressClose", rec.events.get(rec.events.size() - 1));
        awaitReports("n1:3", "n1:6");
    }

    @Test
    public void rewardVideoPlaysRewardsClosesAndAllowsTheNextLoad() {
        MobiAdSDK.loadRewardVideoAd(activity, slot("reward-1"), rec);
        TestSdk.await(() -> rec.events.contains("onRewardVideoLoaded"));
        assertTrue(MobiAdSDK.isRewardVideoAdReady());
        MobiAdSDK.showRewardVideoAd(activity, rec);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup drives onCreate, which binds the player to the cached video file of the loaded ad.
        ActivityController<VideoViewActivity> c = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoViewActivity a = c.get();
        ShadowVideoView video = shadowOf(a.videoView);
        assertEquals(MobiAdSdkInside.rewardVideoAd.getAdvideoPath(), video.getVideoPath());
        // The test fires the player listeners itself to walk through prepare, tap and completion
        // in that order.
        video.getOnPreparedListener().onPrepared(null);
        a.videoView.performClick();
        video.getOnCompletionListener().onCompletion(null);
        // onKeyDown returns true for back, so the key is consumed and the page stays open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        a.closeButton.performClick();
        assertTrue(a.isFinishing());
        // destroy runs onDestroy, which sends type 5 and onRewardVideoClose, the last expected
        // event.
        c.destroy();
        assertEquals(asList("onRewardVideoLoaded", "onRewardVideoShow", "onRewardVideoClick", "onVideoComplete",
                "onReward", "onRewardVideoClose"), rec.events);
        awaitReports("r1:3", "r1:4", "r1:6", "r1:5");

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A second load of reward-1 must succeed, showing the close left the SDK free to take a
        // new reward video.
        MobiAdSDK.loadRewardVideoAd(activity, slot("reward-1"), rec);
        TestSdk.await(() -> Collections.frequency(rec.events, "onRewardVideoLoaded") == 2);
    }

    @Test
    public void videoWithoutFileOrWithPlayerErrorReportsError() throws Exception {
        // Set directly because these video pages are started without going through
        // showRewardVideoAd.
        MobiAdSdkInside.mobiShowRewardVideoAdListener = rec;
        Ad ad = new Ad();
        ad.setId("r9");
        ad.setAdvideoPath("/missing.mp4");
        // A path with no file makes onCreate report type 11 and finish at once.
        assertTrue(startVideo(ad).isFinishing());

        ad.setAdvideoPath(File.createTempFile("video", ".mp4").getPath());
        VideoViewActivity a = startVideo(ad);
        assertFalse(a.isFinishing());
        // A real but empty temp file passes the file check; the failure is then raised through the
        // player's error listener.
        shadowOf(a.videoView).getOnErrorListener().onError(null, 1, 0);
        assertTrue(a.isFinishing());
        assertEquals(2, Collections.frequency(rec.events, "onVideoError"));
        // Both failures send a type 11 report for r9, one per page.
        TestSdk.await(() -> Collections.frequency(server.reports(), "r9:11") == 2);
    }

    private VideoViewActivity startVideo(Ad ad) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad", ad);
        // The ad is put in a Bundle under "ad", stored as the "bundle" extra that
        // VideoViewActivity reads.
        return Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    private MobiBannerView loadBanner(String senseId) {
        // Cleared first so the wait below ends only when this load hands over a view.
        rec.view = null;
        MobiAdSDK.loadBannerAd(activity, slot(senseId), rec);
        TestSdk.await(() -> rec.view != null);
        return (MobiBannerView) rec.view;
    }

    /** Records every callback by name, and the last view handed over. */
    static class Rec implements MobiBannerAdListener, MobiLoadNativeExpressAdListener, MobiShowNativeExpressAdListener,
            MobiLoadRewardVideoAdListener, MobiShowRewardVideoAdListener {
        final List<String> events = new ArrayList<>();
        View view;

        /**
         * Banner and native show callbacks both overwrite view, so it holds whichever view was
         * handed over last.
         */
        public void onBannerLoaded(View v) { view = v; events.add("onBannerLoaded"); }
        public void onBannerError(String msg) { events.add("onBannerError"); }
        public void onBannerShow() { events.add("onBannerShow"); }
        public void onBannerClose() { events.add("onBannerClose"); }
        public void onBannerClick() { events.add("onBannerClick"); }
        public void onNativeExpressLoaded() { events.add("onNativeExpressLoaded"); }
        public void onNativeExpressError(String msg) { events.add("onNativeExpressError"); }
        public void onNativeExpressShow(MobiNativeExpressView v) { view = v; events.add("onNativeExpressShow"); }
        public void onNativeExpressShowError(String msg) { events.add("onNativeExpressShowError"); }
        public void onNativeExpressClick() { events.add("onNativeExpressClick"); }
        public void onNativeExpressClose() { events.add("onNativeExpressClose"); }
        public void onRewardVideoLoaded(String msg) { events.add("onRewardVideoLoaded"); }
        public void onRewardVideoError(String msg) { events.add("onRewardVideoError"); }
        public void onRewardVideoShow() { events.add("onRewardVideoShow"); }
        public void onRewardVideoClick() { events.add("onRewardVideoClick"); }
        public void onVideoComplete() { events.add("onVideoComplete"); }
        public void onReward() { events.add("onReward"); }
        public void onVideoError(String msg) { events.add("onVideoError"); }
        public void onRewardVideoClose() { events.add("onRewardVideoClose"); }
    }
}
