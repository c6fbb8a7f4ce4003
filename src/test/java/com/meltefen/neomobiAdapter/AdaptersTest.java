/*
 * Runs each neomobi adapter through ATSDK's own ad classes. mapPlacement ties a placement id to an
 * adapter class name and its server extras; ATInterstitial, ATRewardVideoAd and ATNative then load
 * and show through that placement. Every listener is a recorder built on LibraryExample.listener,
 * so each test compares the exact, ordered list of calls. The splash and banner adapters are built
 * by hand and given their listener fields, and the last two tests check which messages a missing
 * id, a non-Activity context or a failed image produce.
 */
package com.meltefen.neomobiAdapter;

import static com.meltefen.LibraryExample.serverExtras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSdk.APP_ID;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.fentalix.mobiadsdk.R;
import com.fentalix.mobiadsdk.model.InterstitialActivity;
import com.fentalix.mobiadsdk.model.VideoViewActivity;
import com.meltefen.LibraryExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testsupport.TestSdk;

/** The adapters under TopOn's stand-in; splash and banner driven as TopOn does. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Shared by every recorder in a test, so calls from different listeners interleave in one
     * ordered list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        TestSdk.reset();
        TestSdk.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T> T recorder(Class<T> type) {
        // Only the call string is kept; the arguments are dropped.
        return LibraryExample.listener(type, (call, args) -> events.add(call));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        // The placement resolves to neomobiInterstitialAdapter by class name, with the extras for
        // interstitial-1.
        ATSDK.mapPlacement("p-inter", neomobiInterstitialAdapter.class.getName(), serverExtras("interstitial-1", APP_ID));
        ATInterstitial ad = new ATInterstitial(activity, "p-inter");
        ad.setAdListener(recorder(ATInterstitialListener.class));
        ad.load();
        TestSdk.await(() -> events.contains("onInterstitialAdLoaded"));
        assertTrue(ad.isAdReady());
        ad.show(activity);
        // show only starts InterstitialActivity, so it is built from the captured intent to run
        // the show.
        ActivityController<InterstitialActivity> shown = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // onInterstitialAdShow comes only once the started activity has been set up.
        TestSdk.await(() -> events.contains("onInterstitialAdShow"));
        shown.get().findViewById(R.id.mobi_iv_close).performClick();
        // pause, stop and destroy take the activity through teardown, after which the close
        // callback has been recorded.
        shown.pause().stop().destroy();
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdClose"), events);
    }

    @Test
    public void rewardVideoLoadsShowsAndCloses() {
        // Storage permissions are granted up front; in SplashInterstitialTest a denied answer ends
        // a reward-video load with an error.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ATSDK.mapPlacement("p-reward", neomobiRewardAdapter.class.getName(), serverExtras("reward-1", APP_ID));
        ATRewardVideoAd ad = new ATRewardVideoAd(activity, "p-reward");
        ad.setAdListener(recorder(ATRewardVideoListener.class));
        ad.load();
        TestSdk.await(() -> events.contains("onRewardedVideoAdLoaded"));
        assertTrue(ad.isAdReady());
        ad.show(activity);
        ActivityController<VideoViewActivity> shown = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Robolectric's VideoView shadow keeps the prepared listener; calling it by hand counts as
        // the video being ready and yields onRewardedVideoAdPlayStart.
        shadowOf(shown.get().videoView).getOnPreparedListener().onPrepared(null);
        // The close button ends playback and yields onRewardedVideoAdClosed, asserted after
        // teardown.
        shown.get().findViewById(R.id.mobi_iv_video_close).performClick();
        shown.pause().stop().destroy();
        assertEquals(List.of("onRewardedVideoAdLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdClosed"), events);
    }

    @Test
    public void nativeAdRendersAndReportsItsClick() {
        ATSDK.mapPlacement("p-native", neomobiNativeAdapter.class.getName(), serverExtras("native-1", APP_ID));
        ATNative atNative = new ATNative(activity, "p-native", recorder(ATNativeNetworkListener.class));
        atNative.makeAdRequest();
        TestSdk.await(() -> events.contains("onNativeAdLoaded"));
        NativeAd ad = atNative.getNativeAd();
        ad.setNativeEventListener(recorder(ATNativeEventListener.class));
        ATNativeAdView adView = new ATNativeAdView(activity);
        // The renderer supplies a plain FrameLayout and puts the adapter's media view into it, so
        // the SDK's image view is in the tree.
        ad.renderAdView(adView, new ATNativeAdRenderer<CustomNativeAd>() {
            @Override
            public View createView(Context context, int networkFirmId) {
                return new FrameLayout(context);
            }

            @Override
            public void renderAdView(View view, CustomNativeAd customAd) {
                ((FrameLayout) view).addView(customAd.getAdMediaView());
            }
        });
        // prepare registers adView for clicks; the click below goes to the SDK's image view inside
        // the media view.
        ad.prepare(adView, adView, null);
        adView.findViewById(R.id.mobi_iv_native_pic).performClick();
        // onAdImpressed must land between the load and the click.
        assertEquals(List.of("onNativeAdLoaded", "onAdImpressed", "onAdClicked"), events);
    }

    @Test
    public void splashShowsInItsContainerAndBannerGivesItsView() {
        neomobiSplashAdapter splash = new neomobiSplashAdapter();
        splash.mContainer = new FrameLayout(activity);
        // The splash container is made the activity's content, so the splash has an attached
        // parent to show in.
        activity.setContentView(splash.mContainer);
        splash.mLoadListener = recorder(ATCustomLoadListener.class);
        splash.mImpressionListener = recorder(CustomSplashEventListener.class);
        splash.loadCustomNetworkAd(activity, serverExtras("splash-1", APP_ID), new HashMap<>());
        // Both the load callback and the impression callback must arrive.
        TestSdk.await(() -> events.containsAll(List.of("onAdDataLoaded", "onSplashAdShow")));

        neomobiBannerAdapter banner = new neomobiBannerAdapter();
        banner.mLoadListener = recorder(ATCustomLoadListener.class);
        // The banner adapter only needs its load listener here.
        banner.loadCustomNetworkAd(activity, serverExtras("banner-1", APP_ID), new HashMap<>());
        TestSdk.await(() -> banner.getBannerView() != null);
    }

    @Test
    public void missingUnitIdOrAppIdIsALoadError() {
        // One placement lacks its unit id and the other its app id; both map to the interstitial
        // adapter.
        ATSDK.mapPlacement("p-no-unit", neomobiInterstitialAdapter.class.getName(), serverExtras(null, APP_ID));
        ATSDK.mapPlacement("p-no-app", neomobiInterstitialAdapter.class.getName(), serverExtras("interstitial-1", null));
        for (String placement : List.of("p-no-unit", "p-no-app")) {
            ATInterstitial ad = new ATInterstitial(activity, placement);
            ad.setAdListener(recorder(ATInterstitialListener.class));
            ad.load();
        }
        // Both loads fail, and the failures are expected in load order, unit id first.
        TestSdk.await(() -> events.size() == 2);
        assertEquals(List.of("onInterstitialAdLoadFail:adnet unitId is empty.",
                "onInterstitialAdLoadFail:adnet appid or appkey is empty."), events);

        // an application context instead of an Activity
        neomobiRewardAdapter reward = new neomobiRewardAdapter();
        reward.mLoadListener = recorder(ATCustomLoadListener.class);
        // An Application context instead of an Activity fails at once through mLoadListener, so
        // events.get(2) follows the two interstitial failures without a wait.
        reward.loadCustomNetworkAd(activity.getApplication(), serverExtras("reward-1", APP_ID), new HashMap<>());
        // The first String argument is empty, which gives the double colon.
        assertEquals("onAdLoadError::neomobi parameter is empty.", events.get(2));
    }

    @Test
    public void nativeAdWhoseImageFailsIsALoadError() {
        // broken-1's first ad has an image that fails, as in the splash case of
        // SplashInterstitialTest.
        ATSDK.mapPlacement("p-broken", neomobiNativeAdapter.class.getName(), serverExtras("broken-1", APP_ID));
        new ATNative(activity, "p-broken", recorder(ATNativeNetworkListener.class)).makeAdRequest();
        TestSdk.await(() -> !events.isEmpty());
        // A failed image turns into the network load failure with the SDK's image-failure message,
        // and it is the only call recorded.
        assertEquals(List.of("onNativeAdLoadFail:图片加载失败"), events);
    }
}
