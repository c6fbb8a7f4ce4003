/*
 * Public static facade of the SDK: every method forwards to MobiAdSdkInside, initSDK and destory
 * through its static methods and the ad calls through the getMobiAdSdkInside() singleton.
 * Interstitial and reward video each have a load, a readiness check and a show call. Of all the
 * loads, only the reward video load is wrapped in a storage permission request, and it reaches
 * MobiAdSdkInside only when every requested permission is granted.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.content.Context;

import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.listener.MobiBannerAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadInterstitialAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadNativeExpressAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadRewardVideoAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowInterstitialAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowNativeExpressAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowRewardVideoAdListener;
import com.fentalix.mobiadsdk.listener.MobiSplashAdListener;

import java.util.List;

import adsdk.core.impl.util.permission.PermissionCallback;
import adsdk.core.impl.util.permission.PermissionGroup;
import adsdk.core.impl.util.permission.Permissions;

public class MobiAdSDK {

    /**
     * SDK 的初始化
     *
     * @param context
     * @param appid
     * @param appsecret
     * @param adid
     */

    public static void initSDK(Context context, String appid, String appsecret, int adid) {
        MobiAdSdkInside.initSDK(context,appid,appsecret,adid);
    }
    /**
     * SDK初始化
     *
     * @param context
     * @param appid
     * @param appsecret
     * @param adid
     * @param callBack
     */
    public static void initSDK(Context context, String appid, String appsecret, int adid,ActivateCallBack callBack) {
        // Same initialization as the four-argument form, but also hands callBack to
        // MobiAdSdkInside.
        MobiAdSdkInside.initSDK(context,appid,appsecret,adid,callBack);
    }

    /**
     * 销毁
     */

    public static void destory(Activity activity) {
        MobiAdSdkInside.destory(activity);
    }

    // 开屏广告
    public static void loadSplashAd(Activity activity, MobiAdSlot mobiAdSlot, MobiSplashAdListener mobiSplashAdListener) {
        MobiAdSdkInside.getMobiAdSdkInside().loadSplashAd(activity, mobiAdSlot, mobiSplashAdListener);
    }

    // 信息流
    public static void loadNativeExpressAd(MobiAdSlot mobiAdSlot, MobiLoadNativeExpressAdListener adListener) {
        MobiAdSdkInside.getMobiAdSdkInside().loadNativeExpressAd(mobiAdSlot, adListener);
    }

    /**
     * No slot is passed, so which native ad is shown is decided inside MobiAdSdkInside.
     */
    public static void showNativeExpressAd(Activity activity, MobiShowNativeExpressAdListener adListener) {
        MobiAdSdkInside.getMobiAdSdkInside().showNativeExpressAd(activity, adListener);
    }

    // Banner广告
    public static void loadBannerAd(Activity activity, MobiAdSlot mobiAdSlot, MobiBannerAdListener bannerAdListener) {
        MobiAdSdkInside.getMobiAdSdkInside().loadBannerAd(activity, mobiAdSlot, bannerAdListener);
    }

    // 插屏
    public static void loadInterstitialAd(Activity activity, MobiAdSlot slot, MobiLoadInterstitialAdListener mobiLoadInterstitialAdListener) {
        MobiAdSdkInside.getMobiAdSdkInside().loadInterstitialAd(activity, slot, mobiLoadInterstitialAdListener);
    }

    /**
     * The parameter is a MobiShowInterstitialAdListener despite its load-style name.
     */
    public static void showInterstitialAd(Activity activity, MobiShowInterstitialAdListener mobiLoadInterstitialAdListener) {
        MobiAdSdkInside.getMobiAdSdkInside().showInterstitialAd(activity, mobiLoadInterstitialAdListener);
    }

    /**
     * Returns MobiAdSdkInside's readiness flag as is, so callers can check it before
     * showInterstitialAd.
     */
    public static boolean interstitialAdIsReady() {
        return MobiAdSdkInside.getMobiAdSdkInside().interstitialAdIsReady();
    }

    // 激励视频-类似于interstitialAd
    public static void loadRewardVideoAd(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiLoadRewardVideoAdListener listener) {
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermission, boolean all) {
                // With only some permissions granted, the load is skipped and the settings screen
                // opens, and the listener is not told.
                if (all) {
                    MobiAdSdkInside.getMobiAdSdkInside().loadRewardVideoAd(activity, mobiAdSlot, listener);
                } else {
                    Permissions.openSettings(activity);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission, boolean never) {
                // A permanent denial also goes to settings without notifying the listener. An
                // ordinary denial is reported through onRewardVideoError.
                if (never) {
                    Permissions.openSettings(activity);
                } else {
                    listener.onRewardVideoError("获取权限失败");
                }
            }
        };
        // The load above runs only from onGranted, so without storage permission no reward video
        // ad is requested at all.
        Permissions.with(activity).permission(PermissionGroup.STORAGE).request(permissionCallback);
    }

    /**
     * Like interstitialAdIsReady, this just reads MobiAdSdkInside's state.
     */
    public static boolean isRewardVideoAdReady() {
        return MobiAdSdkInside.getMobiAdSdkInside().isRewardVideoAdReady();
    }

    public static void showRewardVideoAd(Activity activity, MobiShowRewardVideoAdListener listener) {
        MobiAdSdkInside.getMobiAdSdkInside().showRewardVideoAd(activity, listener);
    }
}
