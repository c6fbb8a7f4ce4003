/*
 * Drives TopOn (AnyThink) ads for the Unity game: a rewarded video, an interstitial, a native ad
 * pinned to the bottom of the screen, and the launch of the splash ad activity. initTopOn must run
 * first, because it stores the activity, reads the screen width, starts the SDK and builds the ad
 * objects that the show methods dereference. Each ad type pairs a loading flag with a wait flag. A
 * show request made before an ad is ready sets the wait flag and starts a load, and the load
 * callback then shows the ad. Rewarded video results reach Unity through UnitySendMessage on the
 * "AndroidToU3d" object.
 */
package com.teldatec.gourdbrothers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class ToponAgent {
    private NativeAd mNativeAd;
    private ATInterstitial mInterstitialAd;
    private ATRewardVideoAd mRewardVideoAd;
    private boolean isLoadingTopOnRewardVideo = false;  //标记是否正在加载激励视频
    private boolean isWaitShowTopOnRewardVideo = false;  //临时标记，等到广告加载成功后看广告
    private boolean rewardVideoEnd = false;  //标记本次广告是否已播放结束

    private boolean isLoadingInsterstAd = false;  //标记是否正在加载插屏广告
    private boolean isWaitShowInsterstAd = false;  //临时标记，等到广告加载成功后看广告

    private ATNativeAdView anyThinkNativeAdView;
    private NativeDemoRender anyThinkRender;
    private ViewGroup contentView;
    private ATNative atNatives;
    /**
     * Set on a native impression and cleared by closeNativeAd; while true, a newly loaded native
     * ad is not shown over the current one.
     */
    private boolean isPlayingNativeAd;
    /**
     * Records that Unity asked for the native ad to be visible, so an ad that finishes loading
     * later is shown at once.
     */
    private boolean isOpenNativeAd;
    private int adViewHeight;
    /**
     * Full display width in pixels, read in initTopOn and used to size the native ad view; it must
     * be set before initNativeAd runs.
     */
    private int screenWidth;

    /**
     * The Unity activity passed to initTopOn, used to build every ad object and to show
     * full-screen ads.
     */
    private Activity activity;

    //初始化
    public void initTopOn(String param, Activity unityActivity) {
        this.activity = unityActivity;
        // screenWidth is set here, before initNativeAd is queued, because the native view's size
        // depends on it.
        screenWidth = unityActivity.getResources().getDisplayMetrics().widthPixels;

        if (Constants.isDebug) {
            ATSDK.setNetworkLogDebug(true);
            ATSDK.integrationChecking(unityActivity.getApplicationContext());
        }
        Context mContext = unityActivity.getApplicationContext();
        // ATSDK.init runs before any ad object is created below.
        ATSDK.init(mContext,Constants.TOPON_APP_ID,Constants.TOPON_APP_KEY);
        initTopOnRewardVideo(Constants.TOPON_VIDEO_ID);
        // The first rewarded video is preloaded right away; the interstitial is first loaded only
        // when showInterstAd is called.
        loadTopOnRewardVideo();
        // initNativeAd adds a view to the activity's layout, so it is posted to the UI thread and
        // may run after initInterstAd.
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initNativeAd();
            }
        });
        initInterstAd(Constants.TOPON_INTERSTAD_ID);
    }

    //TOPON 加载激励视频
    private void loadTopOnRewardVideo() {
        System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxloadTopOnRewardVideo");
        // Unlike showTopOnRewardVideo, this does not check the flag before loading; the loaded or
        // failed callback clears it again.
        isLoadingTopOnRewardVideo = true;
        mRewardVideoAd.load();
    }

    //TOPON 展示视频
    public void showTopOnRewardVideo() {
        // A ready video is shown now; otherwise the request is remembered and
        // onRewardedVideoAdLoaded plays it once loading completes.
        if (mRewardVideoAd.isAdReady()) {
            isWaitShowTopOnRewardVideo = false;
            mRewardVideoAd.show(activity);
        } else {
            isWaitShowTopOnRewardVideo = true;
            // No second load is started while one is in flight, because the pending load will
            // serve the waiting request.
            if (!isLoadingTopOnRewardVideo) {
                loadTopOnRewardVideo();
            }
        }
    }


    // 初始化TOPON激励视频
    private void initTopOnRewardVideo(String mPlacementId) {
        mRewardVideoAd = new ATRewardVideoAd(activity, mPlacementId);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                //视频广告加载成功，可在此回调后进行广告展示。
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxonRewardedVideoAdLoaded iswait==" + isWaitShowTopOnRewardVideo);
                isLoadingTopOnRewardVideo = false;
                // Playback starts here only for a show request that arrived while loading; a plain
                // preload just leaves the ad ready.
                if (isWaitShowTopOnRewardVideo) {
                    isWaitShowTopOnRewardVideo = false;
                    mRewardVideoAd.show(activity);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                //视频广告加载失败
                isLoadingTopOnRewardVideo = false;

                // Unity gets the SDK error code; isWaitShowTopOnRewardVideo stays set, so the next
                // successful load plays the video at once.
                UnityPlayer.UnitySendMessage("AndroidToU3d", "OnFailTopOnRewardVideo", errorCode.getCode());
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxonRewardedVideoAdFailed" + " error:" + errorCode.printStackTrace());
            }

            // rewardVideoEnd is cleared at each playback start so that the close callback reports
            // only the current video.
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                //视频广告播放开始
                rewardVideoEnd = false;
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxonRewardedVideoAdPlayStart:\n" + entity.toString());

            }

            // Sets rewardVideoEnd, which onRewardedVideoAdClosed turns into "1" for Unity.
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                //视频广告播放结束
                rewardVideoEnd = true;
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxonRewardedVideoAdPlayEnd:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                //播放失败，在此回调
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxonRewardedVideoAdPlayFailed" + " error:" + errorCode.printStackTrace());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                //视频广告关闭，可在此回调中进行奖励发放。
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxonRewardedVideoAdClosed:\n" + entity.toString());
                // Preloads the next video before notifying Unity. "1" is sent only when the video
                // played to its end, "0" when it was closed before.
                loadTopOnRewardVideo();
                UnityPlayer.UnitySendMessage("AndroidToU3d", "OnCloseTopOnRewardVideo", rewardVideoEnd ? "1" : "0");
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //激励视频广告被点击后回调
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxonRewardedVideoAdPlayClicked:\n" + entity.toString());
            }

            // Only logs; the result Unity receives rests on rewardVideoEnd in the close callback.
            @Override
            public void onReward(ATAdInfo entity) {
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxonReward:\n" + entity.toString());
            }
        });
    }

    private void initInterstAd(String unitID) {
        mInterstitialAd = new ATInterstitial(activity, unitID);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                // Clearing the loading flag first lets showInterstAd start a new load if the ad is
                // still not ready.
                isLoadingInsterstAd = false;
                if (isWaitShowInsterstAd) {
                    isWaitShowInsterstAd = false;
                    // showInterstAd checks isAdReady again and shows the ad now that it has
                    // loaded.
                    showInterstAd();
                }
            }

            // A failure is not reported to Unity, and the wait flag stays set, so the next
            // successful load shows the ad.
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                //插屏广告加载失败的回调方法
                isLoadingInsterstAd = false;
                System.out.println("xxxxxxxxxxxxxxxxxxxxonInterstitialAdLoadFail" + adError.getDesc());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                //插屏广告被点击的回调方法
                System.out.println("xxxxxxxxxxxxxxxxxxxxonInterstitialAdClicked");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                //插屏广告展示的回调方法
                System.out.println("xxxxxxxxxxxxxxxxxxxxonInterstitialAdShow");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                //插屏广告关闭的回调方法
                System.out.println("xxxxxxxxxxxxxxxxxxxxonInterstitialAdClose");
                // Both flags are reset before preloading, so the next ad loads but is not shown
                // until it is requested.
                isLoadingInsterstAd = false;
                isWaitShowInsterstAd = false;
                loadInterstAd();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                //插屏广告视频开始播放的回调方法(播放视频素材时)
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                //插屏广告视频播放结束的回调方法(播放视频素材时)
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                //插屏广告视频播放出错的回调方法(播放视频素材时)
            }
        });
    }

    /**
     * Prevents overlapping loads; the flag is cleared by the loaded, failed or closed callback.
     */
    private void loadInterstAd() {
        if (!isLoadingInsterstAd) {
            mInterstitialAd.load();
            isLoadingInsterstAd = true;
        }
    }

    public void showInterstAd() {
        // Shows at once if ready; otherwise marks the request as waiting and loads, and
        // onInterstitialAdLoaded shows the ad.
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(activity);
        } else {
            isWaitShowInsterstAd = true;
            loadInterstAd();
        }
    }

    /**
     * Converts dp to pixels by screen density, rounding to the nearest pixel: with density 3.0, 10
     * dp gives 10 * 3.0 + 0.5 = 30.5, cast to 30.
     */
    private int dip2px(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //TOPON的开屏广告
    public void showSplashAd(){
        // Opens SplashAdShowActivity over the current activity and passes the splash unit id as
        // the "unitId" extra.
        String unitId = Constants.TOPON_SPLASHAD_ID;
        Intent i = new Intent(activity, SplashAdShowActivity.class);
        i.putExtra("unitId", unitId);
        activity.startActivity(i);
    }


    //TOPON的原生广告
    private void initNativeAd() {
        System.out.println("xxxxxxxxxxxxxxxxxxxxinitNativeAd");
        // The listener shows a newly loaded ad only when Unity has opened the native slot and no
        // ad is on screen; otherwise the ad stays cached for the next showNativeAd.
        atNatives = new ATNative(activity, Constants.TOPON_NATIVEDAD_ID, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxonNativeAdLoaded");
                //原生广告加载成功回调
                if (isOpenNativeAd && !isPlayingNativeAd) {
                    openNativeAd();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                //原生广告加载失败回调
                System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxonNativeAdLoadFail:" + adError.printStackTrace());
            }
        });

        // Sizing example with density 3.0 and a screen 1080 px wide: margin is 30, imageWidth is
        // 1020, imageHeight is 900 - 60 = 840, and both sizes go to the SDK as key_width and
        // key_height.
        int margin = dip2px(10);
        int imageWidth = screenWidth - margin * 2;

        final int imageHeight = dip2px(300) - margin * 2;
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", imageWidth);
        localExtra.put("key_height", imageHeight);
        atNatives.setLocalExtra(localExtra);
        // The render and the view are built once here and reused by every showNativeAd call.
        anyThinkRender = new NativeDemoRender(activity);
        anyThinkNativeAdView = new ATNativeAdView(activity);
        anyThinkNativeAdView.setPadding(0, 0, 0, 0);
        // The view stays hidden until showNativeAd renders an ad into it.
        anyThinkNativeAdView.setVisibility(View.GONE);
        // The activity's layout must contain ad_container; the ad view is pinned to its bottom,
        // full screen width and imageHeight tall.
        FrameLayout contentView = activity.findViewById(com.hlw.mylibrary.R.id.ad_container);
        contentView.addView(anyThinkNativeAdView,new FrameLayout.LayoutParams(screenWidth, imageHeight,
                Gravity.BOTTOM));
        // The first native ad is requested right after the view is in place.
        loadNativeAd();

    }

    /**
     * Can be called from any thread, since the view work is posted to the UI thread;
     * isOpenNativeAd lets a later load show the ad if none is cached yet.
     */
    public void openNativeAd() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showNativeAd();
            }
        });
        isOpenNativeAd = true;
    }

    /**
     * Hides the view and clears both flags, so later load callbacks show nothing until
     * openNativeAd runs again.
     */
    public void closeNativeAd() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                anyThinkNativeAdView.setVisibility(View.GONE);
            }
        });
        isOpenNativeAd = false;
        isPlayingNativeAd = false;
    }

    public void loadNativeAd() {
        atNatives.makeAdRequest();
    }

    private void showNativeAd() {
        // Returns early when called before initNativeAd has created atNatives.
        if (atNatives == null) {
            return;
        }
        // getNativeAd yields the cached ad or null; on null a new request goes out, and
        // onNativeAdLoaded shows the ad if the slot is still open.
        NativeAd nativeAd = atNatives.getNativeAd();
        if (nativeAd != null) {
            mNativeAd = nativeAd;
            //原生广告关闭按钮的回调，不需要可以不回调
            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    System.out.println("onAdCloseButtonClick..............");
                    closeNativeAd();
                }
            });

            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    //广告展示的回调
                    System.out.println("native ad onAdImpressed:\n" + entity.toString());
                    // Marking the ad as playing keeps the next load from replacing it, and the
                    // next ad is preloaded right after each impression.
                    isPlayingNativeAd = true;
                    loadNativeAd();
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    //点击回调
                    System.out.println("native ad onAdClicked:\n" + entity.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    System.out.println("native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    System.out.println("native ad onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    System.out.println("native ad onAdVideoProgress:" + progress);
                }
            });
            // A render failure is swallowed; the view is still made visible and prepared
            // afterwards.
            try {
                mNativeAd.renderAdView(anyThinkNativeAdView, anyThinkRender);
            } catch (Exception e) {

            }
            anyThinkNativeAdView.setVisibility(View.VISIBLE);
            // prepare registers the render's click view with the ad once the view is visible.
            mNativeAd.prepare(anyThinkNativeAdView, anyThinkRender.getClickView(), null);
        } else {
            loadNativeAd();
        }
    }

    /**
     * These lifecycle calls act only on the most recently shown native ad and do nothing before
     * one exists.
     */
    public void onResume(){
        if(mNativeAd!=null){
            mNativeAd.onResume();
        }
    }
    public void onPause(){
        if(mNativeAd!=null){
            mNativeAd.onPause();
        }
    }
    public void onDestroy(){
        if(mNativeAd!=null){
            mNativeAd.destory();
        }
    }
}
