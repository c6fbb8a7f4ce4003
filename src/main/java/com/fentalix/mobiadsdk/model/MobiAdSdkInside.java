/*
 * Holds process-wide ad state in mostly static fields and drives loading and showing of banner,
 * native express, splash, interstitial, reward video and suspend ads. Most load methods check a
 * per-type click throttle, validate arguments and the singleton, and run activation through
 * MobiAdSdkHelper when no activation response is stored. Each then continues in a matching "2"
 * method that records the slot and listener in shared fields and requests an ad list by the slot's
 * sense ID. Banner and splash ads are put into views as soon as they arrive. Interstitial, native
 * express and reward video ads stay in static fields until a show call hands them to a view or to
 * a started activity, and close callbacks clear them so a new load can run. initSDK has to run
 * first, because it creates the singleton, stores the app credentials and starts activation.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.callback.LoadAdCallBack;
import com.fentalix.mobiadsdk.callback.LoadVideoCallBack;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.listener.MobiBannerAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadInterstitialAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadNativeExpressAdListener;
import com.fentalix.mobiadsdk.listener.MobiLoadRewardVideoAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowInterstitialAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowNativeExpressAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowRewardVideoAdListener;
import com.fentalix.mobiadsdk.listener.MobiSplashAdListener;
import com.fentalix.mobiadsdk.listener.MobiSuspendAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import sdk.core.internal.report.AdLoadReport;
import sdk.core.internal.util.ClickChecker;
import sdk.core.internal.util.DebugUtil;
import sdk.core.internal.util.LogUtil;

public class MobiAdSdkInside {


    //上下文
    public static Context aContext;
    //应用ID
    public static String appId;
    //appkey
    public static String appKey;
    //设备唯一标识
    public static String androidId;
    //屏幕方向
    public static int orientation = AdConfig.VERTICAL;


    //锁
    public static final Lock lock = new ReentrantLock();


    //--------------Banner--------------

    //当前活动对象
    public static Activity bannerActivity;
    //当前banner广告容器
    public MobiAdSlot bannerAdSlot;
    //当前要显示的广告对象
    public MobiBannerView mobiBannerView;
    //回调接口
    public static MobiBannerAdListener mobiBannerAdListener;


    //--------------信息流--------------------
    //当前Activity
    public static Activity nativeExpressShowActivity;
    //广告需要的容器
    public MobiAdSlot loadNativeExpressAdSlot;
    /**
     * Holds the native express ad from a successful load until showNativeExpressAd hands it to a
     * view and clears it; closeNativeExpressAd and failed loads also set it to null.
     */
    public static Ad nativeExpressAd;
    public static MobiLoadNativeExpressAdListener mobiLoadNativeExpressAdListener;
    public static MobiShowNativeExpressAdListener mobiShowNativeExpressAdListener;
    public MobiNativeExpressView mobiNativeExpressView;
    /**
     * True while a native express request is in flight; both a second load and a show are rejected
     * while it is set.
     */
    public static boolean nativeExpressIsloading = false;
    /**
     * Set when a native express ad is handed to its view, and cleared again in
     * closeNativeExpressAd.
     */
    public static boolean nativeExpressIsShowing = false;


//--------------开屏广告-------------------

    //当前广告容器
    public MobiAdSlot splashAdSlot;
    //当前广告对象
    public MobiSplashView mobiSplashView;
    //回调对象
    public static MobiSplashAdListener mobiSplashAdListener;
    //广告展示页面
    public static Activity splashActivity;
    //广告加载状态
    public boolean splashAdIsloading = false;


    //--------------插屏广告-------------------

    //插屏广告容器
    public MobiAdSlot interstitialAdSlot;
    //插屏广告
    public static Ad interstitialAd;
    //广告加载状态
    public boolean interstitialIsloading = false;
    //广告显示状态
    public boolean interstitialAdIsShowing = false;
    //广告加载回调接口
    public static MobiLoadInterstitialAdListener mobiLoadInterstitialAdListener;
    //广告显示监听
    public static MobiShowInterstitialAdListener mobiShowInterstitialAdListener;
    //广告容器加载Activity
    public static Activity interstitialActivity;
    //广告容器显示Activity
    public static Activity showInterstitialActivity;

    //-------------激励视频广告-------------------

    //激励视频广告容器加载的Activity
    public static Activity showRewardVideoActivity;
    //激励视频容器
    public MobiAdSlot rewardVideoAdSlot;
    //激励视频对象
    public static Ad rewardVideoAd;
    //激励回调接口
    public static MobiLoadRewardVideoAdListener mobiLoadRewardVideoAdListener;
    //激励视频显示回调接口
    public static MobiShowRewardVideoAdListener mobiShowRewardVideoAdListener;
    //广告加载状态
    public boolean rewardVideoIsloading = false;
    //广告显示状态
    public boolean rewardVideoIsShowing = false;


    //---------------悬浮广告--------------
    //悬浮广告加载容器
    public MobiAdSlot suspendAdSlot;
    //悬浮广告回调
    public MobiSuspendAdListener mobiSuspendAdListener;
    //悬浮广告激活的activity
    public Activity suspendActivty;

    public List<Ad> suspendAdList = new ArrayList<>();

    //---------------


    public MobiAdSdkInside(Context context) {
        // The context is written to the static aContext, so every instance shares one context; in
        // this file only getMobiAdSdkInside(Context) constructs instances.
        this.aContext = context;
    }


    //单例对象
    public static volatile MobiAdSdkInside mobiAdSdkInside;


    /**
     * 销毁属于该页面的开屏、Banner和信息流视图，并释放对该页面的引用
     */
    public static void destory(Activity activity) {
        // Reads the singleton once into a local; with no singleton or a null activity nothing is
        // released and the call returns.
        MobiAdSdkInside inside = mobiAdSdkInside;
        if (inside == null || activity == null) {
            return;
        }
        // Each block compares by reference, so only the activity last recorded for that ad type is
        // released; passing any other activity leaves that type's view and reference in place.
        if (splashActivity == activity) {
            if (inside.mobiSplashView != null) {
                inside.mobiSplashView.destory();
                inside.mobiSplashView = null;
            }
            splashActivity = null;
        }
        if (bannerActivity == activity) {
            if (inside.mobiBannerView != null) {
                inside.mobiBannerView.destory();
                inside.mobiBannerView = null;
            }
            bannerActivity = null;
        }
        if (nativeExpressShowActivity == activity) {
            // The native express view is released with closeAd rather than destory before the
            // reference is dropped.
            if (inside.mobiNativeExpressView != null) {
                inside.mobiNativeExpressView.closeAd();
                inside.mobiNativeExpressView = null;
            }
            nativeExpressShowActivity = null;
        }
        // For interstitial and reward video only the activity reference goes; the stored ad and
        // showing flags stay, so a pending ad can still be shown later from another activity.
        if (interstitialActivity == activity) {
            interstitialActivity = null;
        }
        if (showInterstitialActivity == activity) {
            showInterstitialActivity = null;
        }
        if (showRewardVideoActivity == activity) {
            showRewardVideoActivity = null;
        }
        // suspendActivty is an instance field, unlike the other activity fields, so it is read and
        // cleared through the singleton.
        if (inside.suspendActivty == activity) {
            inside.suspendActivty = null;
        }
    }


    /**
     * Clearing nativeExpressAd here means showNativeExpressAd reports a load failure until another
     * load succeeds.
     */
    public void closeNativeExpressAd() {
        nativeExpressIsShowing = false;
        nativeExpressAd = null;
        if (mobiShowNativeExpressAdListener != null) {
            mobiShowNativeExpressAdListener.onNativeExpressClose();
        }

    }


//----------------------------SDK 方法-------------------------------------------------

    /**
     * 获取单例对象
     */
    public static synchronized MobiAdSdkInside getMobiAdSdkInside() {
        // Both the synchronized modifier and the shared lock guard the read, and the finally block
        // releases the lock even on return; the method never creates the instance, so it returns
        // null before initSDK.
        try {
            lock.lock();
            return mobiAdSdkInside;
        } finally {
            lock.unlock();
        }

    }

    /**
     * 如果广告对象不为null且不是正在显示的话 广告有效
     */
    public boolean interstitialAdIsReady() {
        // While a load is in flight interstitialAd is still null, because loadInterstitialAd2
        // refuses to start while an ad is stored, so this is false during loading too.
        return mobiAdSdkInside != null && interstitialAd != null && !interstitialAdIsShowing;
    }

    /**
     * 广告是否加载完成 返回true 加载完成， false 为正在加载中
     */
    public boolean isRewardVideoAdReady() {
        // Checks the loading flag but not rewardVideoIsShowing, so it stays true while a video
        // plays until onRewardVideoClose clears rewardVideoAd.
        return mobiAdSdkInside != null && rewardVideoAd != null && !rewardVideoIsloading;
    }
    //----------------------------Banner-------------------------------------------------

    /**
     * 横幅广告
     *
     * @param activity           展示广告的页面
     * @param mobiAdSlot         广告容器
     * @param mobiBannerAdListener 回调接口
     */
    public void loadBannerAd(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiBannerAdListener mobiBannerAdListener) {

        //是否可点击
        if (!ClickChecker.getInstance().canClickBanner()) {

            // The throttle is checked before the arguments, so a throttled call with a null
            // listener returns without any callback.
            if (mobiBannerAdListener != null) {
                mobiBannerAdListener.onBannerError("重复点击");
            }
            return;
        }

        // With no listener there is nowhere to report the bad arguments, so the call just returns.
        if (mobiBannerAdListener == null || mobiAdSlot == null || activity == null) {

            if (mobiBannerAdListener != null) {
                mobiBannerAdListener.onBannerError("参数异常");
                return;
            }
            return;
        }

        //判断SDK初始化状态
        if (mobiAdSdkInside == null) {
            mobiBannerAdListener.onBannerError("SDK初始化异常");
            return;
        }

        //判断是否激活
        if (MobiAdSdkHelper.activateResponse == null) {
            // Without an activation response the load waits for activation with the stored appId,
            // appKey and orientation; on activation failure no ad request is made.
            MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    loadBannerAd2(activity, mobiAdSlot, mobiBannerAdListener);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (mobiBannerAdListener != null) {
                        mobiBannerAdListener.onBannerError("SDK激活失败");
                    }
                }
            });


        } else {
            loadBannerAd2(activity, mobiAdSlot, mobiBannerAdListener);

        }
    }

    /**
     * Destroys the previous banner view first, so at most one banner view is kept on the
     * singleton.
     */
    public void loadBannerAd2(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiBannerAdListener mobiBannerAdListener) {


        if (mobiBannerView != null) {
            mobiBannerView.destory();
            mobiBannerView = null;
        }

        // The async callback reads these shared fields rather than the parameters, so if another
        // banner load starts before the response arrives, the result goes to the newer activity,
        // slot and listener.
        bannerActivity = activity;
        mobiAdSdkInside.bannerAdSlot = mobiAdSlot;
        // mobiBannerAdListener is static, so this write through this replaces the listener for
        // every instance.
        this.mobiBannerAdListener = mobiBannerAdListener;


        //请求广告数据
        MobiAdSdkHelper.getMobiAdSdkHelp().getAdList(mobiAdSlot.getSenseId(), new LoadAdCallBack() {
            @Override
            public void onSuccess(List<Ad> ads) {
                if (ads != null) {
                    // getAdFromAdList picks one ad from the list; a null result is handled like an
                    // empty response.
                    Ad ad = MobiAdSdkHelper.getMobiAdSdkHelp().getAdFromAdList(ads);
                    if (ad != null) {
                        //展示广告
                        new AdLoadReport(ad, 1).report();
                        mobiBannerView = new MobiBannerView(bannerActivity, mobiAdSdkInside.bannerAdSlot, MobiAdSdkInside.mobiBannerAdListener);
                        mobiBannerView.show(ad);

                    } else {
                        // ad is null on this branch, so the report carries no ad.
                        new AdLoadReport(ad, 2).report();
                        if (MobiAdSdkInside.mobiBannerAdListener != null) {
                            MobiAdSdkInside.mobiBannerAdListener.onBannerError("暂无广告数据");
                        }

                    }

                } else {
                    // A null list, an empty pick and a request failure all end in the same "no ad
                    // data" error; the failure code and message from the request are dropped.
                    new AdLoadReport(null, 2).report();
                    if (MobiAdSdkInside.mobiBannerAdListener != null) {
                        MobiAdSdkInside.mobiBannerAdListener.onBannerError("暂无广告数据");
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                new AdLoadReport(null, 2).report();
                if (MobiAdSdkInside.mobiBannerAdListener != null) {
                    MobiAdSdkInside.mobiBannerAdListener.onBannerError("暂无广告数据");
                }

            }
        });

    }
//----------------------------插屏-------------------------------------------------


    //LoadInterstitialAd
    public void loadInterstitialAd(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiLoadInterstitialAdListener mobiLoadInterstitialAdListener) {

        //是否可点击
        if (!ClickChecker.getInstance().canClickInterstitial()) {
            // Throttled interstitial loads report a repeated-click error and make no request.
            if (mobiLoadInterstitialAdListener != null) {
                mobiLoadInterstitialAdListener.onInterstitialError("重复点击");
            }
            return;
        }

        // Errors before the request go to the listener passed in, not to one stored by an earlier
        // load. A null listener makes them silent.
        if (mobiLoadInterstitialAdListener == null || mobiAdSlot == null || activity == null) {
            if (mobiLoadInterstitialAdListener != null) {
                mobiLoadInterstitialAdListener.onInterstitialError("参数异常");
            }
            return;
        }
        //判断SDK初始化状态
        if (mobiAdSdkInside == null) {
            mobiLoadInterstitialAdListener.onInterstitialError("SDK初始化异常");
            return;
        }

        //判断是否激活
        if (MobiAdSdkHelper.activateResponse == null) {
            // The listener is known to be non-null here because the argument check above returned
            // otherwise.
            MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    loadInterstitialAd2(activity, mobiAdSlot, mobiLoadInterstitialAdListener);
                }

                @Override
                public void onFailure(int code, String msg) {
                    mobiLoadInterstitialAdListener.onInterstitialError("SDK激活失败");
                }
            });


        } else {
            loadInterstitialAd2(activity, mobiAdSlot, mobiLoadInterstitialAdListener);

        }
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd2(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiLoadInterstitialAdListener mobiLoadInterstitialAdListener) {
        // Only one interstitial ad exists at a time: loading is refused while a request runs or
        // while an unshown ad is stored. For example, load then load again gives "already loaded";
        // after show and onInterstitialAdClose clears the ad, the next load is accepted.
        if (interstitialIsloading) {
            mobiLoadInterstitialAdListener.onInterstitialError("插屏广告正在加载中！");
            return;
        }
        if (interstitialAd != null) {
            mobiLoadInterstitialAdListener.onInterstitialError("插屏广告已加载");
            return;
        }
        // The flag is set before the request so a second call during the request is rejected;
        // every callback path clears it before notifying.
        interstitialIsloading = true;
        interstitialActivity = activity;
        mobiAdSdkInside.interstitialAdSlot = mobiAdSlot;
        this.mobiLoadInterstitialAdListener = mobiLoadInterstitialAdListener;
        //请求广告数据
        MobiAdSdkHelper.getMobiAdSdkHelp().getAdList(mobiAdSdkInside.interstitialAdSlot.getSenseId(), new LoadAdCallBack() {
            @Override
            public void onSuccess(List<Ad> ads) {
                // The flag is cleared before any listener call, so a listener that reloads on
                // error is not rejected as still loading.
                interstitialIsloading = false;
                if (ads != null) {
                    Ad ad = MobiAdSdkHelper.getMobiAdSdkHelp().getAdFromAdList(ads);
                    if (ad != null) {
                        interstitialAd = ad;
                        new AdLoadReport(interstitialAd, 1).report();
                        onInterstitialAdLoaded();
                    } else {
                        // interstitialAd is still null on this path, since a stored ad would have
                        // blocked the load, so the failure report carries no ad.
                        new AdLoadReport(interstitialAd, 2).report();
                        onInterstitialAdLoadfail("暂无广告数据");

                    }

                } else {
                    new AdLoadReport(interstitialAd, 2).report();
                    onInterstitialAdLoadfail("暂无广告数据");

                }

            }

            @Override
            public void onFailure(int code, String msg) {
                interstitialIsloading = false;
                new AdLoadReport(interstitialAd, 2).report();
                onInterstitialAdLoadfail("暂无广告数据");
            }
        });
    }

    /**
     * Notifies the load listener stored by the most recent accepted load, not necessarily the
     * caller of an earlier one.
     */
    public void onInterstitialAdLoaded() {

        if (mobiLoadInterstitialAdListener != null) {
            mobiLoadInterstitialAdListener.onInterstitialLoaded();
        }
    }

    /**
     * Does nothing when no show listener has been stored yet by showInterstitialAd.
     */
    public void onInterstitialAdClick() {

        if (mobiShowInterstitialAdListener != null) {
            mobiShowInterstitialAdListener.onInterstitialClick();
        }
    }

    /**
     * State is reset before the listener runs, so a load started from onInterstitialClose passes
     * the checks in loadInterstitialAd2.
     */
    public void onInterstitialAdClose() {

        interstitialAdIsShowing = false;
        interstitialAd = null;
        if (mobiShowInterstitialAdListener != null) {
            mobiShowInterstitialAdListener.onInterstitialClose();
        }
    }

    /**
     * Forwards the show event to the listener stored by showInterstitialAd; with none stored the
     * event is dropped.
     */
    public void onInterstitialAdShow() {

        if (mobiShowInterstitialAdListener != null) {
            mobiShowInterstitialAdListener.onInterstitialShow();
        }
    }

    /**
     * Load failures go to the stored load listener, so they reach whoever made the latest accepted
     * load.
     */
    public void onInterstitialAdLoadfail(String msg) {
        if (mobiLoadInterstitialAdListener != null) {
            mobiLoadInterstitialAdListener.onInterstitialError(msg);
        }
    }

    /**
     * Checks run in order: a null activity, a load in flight, an ad already showing, then no
     * stored ad; only when all pass is the show listener stored and the activity started.
     */
    public void showInterstitialAd(Activity activity, MobiShowInterstitialAdListener mobiShowInterstitialAdListener) {

        if (activity == null) {
            if (mobiShowInterstitialAdListener != null)
                mobiShowInterstitialAdListener.onAdShowError("参数异常");
            return;
        }

        if (interstitialIsloading) {
            mobiShowInterstitialAdListener.onAdShowError("插屏广告正在加载中");
            return;
        }

        if (interstitialAdIsShowing) {
            mobiShowInterstitialAdListener.onAdShowError("插屏广告正在显示中");
            return;
        }


        if (interstitialAd == null) {
            mobiShowInterstitialAdListener.onAdShowError("插屏广告加载失败");
            return;
        }

        showInterstitialActivity = activity;
        this.mobiShowInterstitialAdListener = mobiShowInterstitialAdListener;


        // The showing flag is set before the activity starts, so a second show meanwhile gets the
        // "showing" error and interstitialAdIsReady returns false.
        interstitialAdIsShowing = true;
        //开启activity
        Intent intent = new Intent(showInterstitialActivity, InterstitialActivity.class);
        Bundle bundle = new Bundle();
        // The ad travels as a Serializable under the key "ad" inside a Bundle stored under
        // "bundle"; any reader has to use both keys.
        bundle.putSerializable("ad", interstitialAd);
        intent.putExtra("bundle", bundle);
        showInterstitialActivity.startActivity(intent);


    }

    //----------------------------信息流-------------------------------------------------

    /**
     * 模板广告
     *
     * @param mobiAdSlot             广告容器
     * @param mobiLoadNativeExpressAdListener 回调接口
     */
    public void loadNativeExpressAd(final MobiAdSlot mobiAdSlot, final MobiLoadNativeExpressAdListener mobiLoadNativeExpressAdListener) {
        //是否可点击
        if (!ClickChecker.getInstance().canClickNativeExpress()) {
            // Native express loading takes no activity; the activity is supplied later to
            // showNativeExpressAd.
            if (mobiLoadNativeExpressAdListener != null) {
                mobiLoadNativeExpressAdListener.onNativeExpressError("重复点击");
            }
            return;
        }


        // Only the slot is validated here; a null listener passes this check.
        if (mobiAdSlot == null) {
            if (mobiLoadNativeExpressAdListener != null) {
                mobiLoadNativeExpressAdListener.onNativeExpressError("参数异常");
            }
            return;
        }


        //判断SDK初始化状态
        if (mobiAdSdkInside == null) {
            mobiLoadNativeExpressAdListener.onNativeExpressError("SDK初始化异常");
            return;
        }

        //判断是否激活
        if (MobiAdSdkHelper.activateResponse == null) {
            MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    loadNativeExpressAd2(mobiAdSlot, mobiLoadNativeExpressAdListener);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed activation also discards any ad left from an earlier load.
                    nativeExpressAd = null;
                    mobiLoadNativeExpressAdListener.onNativeExpressError("SDK激活失败");
                }
            });


        } else {
            loadNativeExpressAd2(mobiAdSlot, mobiLoadNativeExpressAdListener);

        }
    }

    /**
     * Only an in-flight request blocks this load; unlike interstitial, a successful load replaces
     * an unshown nativeExpressAd.
     */
    public void loadNativeExpressAd2(final MobiAdSlot mobiAdSlot, final MobiLoadNativeExpressAdListener mobiLoadNativeExpressAdListener) {

        if (nativeExpressIsloading) {
            mobiLoadNativeExpressAdListener.onNativeExpressError("模板广告正在加载中");
            return;
        }
        nativeExpressIsloading = true;
        mobiAdSdkInside.loadNativeExpressAdSlot = mobiAdSlot;
        this.mobiLoadNativeExpressAdListener = mobiLoadNativeExpressAdListener;

        //请求广告数据
        MobiAdSdkHelper.getMobiAdSdkHelp().getAdList(mobiAdSlot.getSenseId(), new LoadAdCallBack() {
            @Override
            public void onSuccess(List<Ad> ads) {
                // Cleared before the result is handled so the listener can react by loading or
                // showing at once.
                nativeExpressIsloading = false;
                if (ads != null) {
                    Ad ad = MobiAdSdkHelper.getMobiAdSdkHelp().getAdFromAdList(ads);
                    if (ad != null) {
                        nativeExpressAd = ad;
                        new AdLoadReport(nativeExpressAd, 1).report();
                        if (MobiAdSdkInside.mobiLoadNativeExpressAdListener != null) {
                            MobiAdSdkInside.mobiLoadNativeExpressAdListener.onNativeExpressLoaded();
                        }
                    } else {
                        // The report reads nativeExpressAd before it is cleared, so it may carry
                        // the ad from an earlier load.
                        new AdLoadReport(nativeExpressAd, 2).report();
                        nativeExpressAd = null;
                        if (MobiAdSdkInside.mobiLoadNativeExpressAdListener != null) {
                            MobiAdSdkInside.mobiLoadNativeExpressAdListener.onNativeExpressError("暂无广告数据");
                        }
                    }

                } else {
                    new AdLoadReport(nativeExpressAd, 2).report();
                    nativeExpressAd = null;
                    if (MobiAdSdkInside.mobiLoadNativeExpressAdListener != null) {
                        MobiAdSdkInside.mobiLoadNativeExpressAdListener.onNativeExpressError("暂无广告数据");
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // On request failure the report is sent first, then the ad and loading flag are
                // reset before the error is delivered.
                new AdLoadReport(nativeExpressAd, 2).report();
                nativeExpressAd = null;
                nativeExpressIsloading = false;
                if (MobiAdSdkInside.mobiLoadNativeExpressAdListener != null) {
                    MobiAdSdkInside.mobiLoadNativeExpressAdListener.onNativeExpressError("暂无广告数据");
                }
            }
        });
    }

    /**
     * The current native view is closed before validation, so even a rejected show removes the
     * view that was on screen.
     */
    public void showNativeExpressAd(Activity activity, MobiShowNativeExpressAdListener mobiShowNativeExpressAdListener) {

        if (mobiNativeExpressView != null) {
            mobiNativeExpressView.closeAd();
            mobiNativeExpressView = null;
        }

        if (activity == null || mobiShowNativeExpressAdListener == null) {
            if (mobiShowNativeExpressAdListener != null) {
                mobiShowNativeExpressAdListener.onNativeExpressShowError("参数异常");
            }
            return;
        }

        if (nativeExpressIsloading) {
            mobiShowNativeExpressAdListener.onNativeExpressShowError("原生模板广告正在加载中");
            return;
        }


        // After a show the ad is cleared, so this branch also covers a second show of the same
        // loaded ad.
        if (nativeExpressAd == null) {
            mobiShowNativeExpressAdListener.onNativeExpressShowError("原生模板广告加载失败");
            return;
        }
        // Each loaded ad is shown once: for example load, show, show again gives the load-failure
        // error until a new load succeeds.
        nativeExpressIsShowing = true;
        nativeExpressShowActivity = activity;
        this.mobiShowNativeExpressAdListener = mobiShowNativeExpressAdListener;

        // The view uses the slot from the most recent load together with the activity and listener
        // from this call.
        mobiNativeExpressView = new MobiNativeExpressView(nativeExpressShowActivity, loadNativeExpressAdSlot, mobiShowNativeExpressAdListener);
        mobiNativeExpressView.show(nativeExpressAd);
        nativeExpressAd = null;


    }


//--------------------------------开屏广告--------------------------

    /**
     * 开屏广告
     *
     * @param activity              展示广告的页面
     * @param mobiAdSlot            广告容器
     * @param mobiSplashAdListener 回调接口
     */
    public void loadSplashAd(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiSplashAdListener mobiSplashAdListener) {

        //是否可点击
        if (!ClickChecker.getInstance().canClickSplash()) {
            // Throttled splash loads report a repeated-click error and make no request.
            if (mobiSplashAdListener != null) {
                mobiSplashAdListener.onSplashError("重复点击");
            }

            return;
        }


        // A missing listener leaves no way to report, so the call returns silently.
        if (mobiSplashAdListener == null || mobiAdSlot == null || activity == null) {
            if (mobiSplashAdListener != null) {
                mobiSplashAdListener.onSplashError("参数异常");
                return;
            }

            return;
        }


        //判断SDK初始化状态
        if (mobiAdSdkInside == null) {
            mobiSplashAdListener.onSplashError("SDK初始化异常");
            return;
        }

        //判断是否激活
        if (MobiAdSdkHelper.activateResponse == null) {
            // Activation failure stops the splash flow before any view is created or any request
            // is made.
            MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    loadSplashAd2(activity, mobiAdSlot, mobiSplashAdListener);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (mobiSplashAdListener != null) {
                        mobiSplashAdListener.onSplashError("SDK激活失败");
                    }

                }
            });
        } else {
            loadSplashAd2(activity, mobiAdSlot, mobiSplashAdListener);
        }

    }


    /**
     * No check stops a second splash load; it sets the loading flag again and destroys the
     * previous splash view.
     */
    public void loadSplashAd2(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiSplashAdListener mobiSplashAdListener) {

        splashAdIsloading = true;

        if (mobiSplashView != null) {
            mobiSplashView.destory();
            mobiSplashView = null;
        }

        mobiAdSdkInside.splashAdSlot = mobiAdSlot;
        this.mobiSplashAdListener = mobiSplashAdListener;
        // splashActivity is static, so this write through this is shared across instances and is
        // what destory compares against.
        this.splashActivity = activity;
        //请求广告数据
        MobiAdSdkHelper.getMobiAdSdkHelp().getAdList(mobiAdSlot.getSenseId(), new LoadAdCallBack() {
            @Override
            public void onSuccess(List<Ad> ads) {

                if (ads != null) {
                    Ad ad = MobiAdSdkHelper.getMobiAdSdkHelp().getAdFromAdList(ads);

                    if (ad != null) {
                        //展示广告
                        new AdLoadReport(ad, 1).report();
                        // The view is built from the stored activity, slot and listener, so a
                        // newer splash load before the response redirects the result.
                        mobiSplashView = new MobiSplashView(splashActivity, mobiAdSdkInside.splashAdSlot, MobiAdSdkInside.mobiSplashAdListener);
                        // The slot's ViewGroup has its children removed and the splash view added
                        // before show; with no ViewGroup the fetched ad is reported with 2 and an
                        // error is sent.
                        ViewGroup adViewGroup = mobiAdSdkInside.splashAdSlot.getViewGroup();
                        if (adViewGroup != null) {
                            adViewGroup.removeAllViews();
                            adViewGroup.addView(mobiSplashView);
                            mobiSplashView.show(ad);
                        } else {
                            new AdLoadReport(ad, 2).report();
                            splashAdIsloading = false;
                            if (MobiAdSdkInside.mobiSplashAdListener != null) {
                                MobiAdSdkInside.mobiSplashAdListener.onSplashError("传入显示BannerView的容器不能为空");
                            }
                        }
                    } else {
                        Log.i("acmeAdSdk", "显示开屏广告-1");
                        new AdLoadReport(ad, 2).report();
                        // In this file splashAdIsloading is cleared only on failure paths; the
                        // success path leaves it as set.
                        splashAdIsloading = false;
                        if (MobiAdSdkInside.mobiSplashAdListener != null) {
                            MobiAdSdkInside.mobiSplashAdListener.onSplashError("暂无广告数据");
                        }

                    }

                } else {
                    new AdLoadReport(null, 2).report();
                    splashAdIsloading = false;
                    if (MobiAdSdkInside.mobiSplashAdListener != null) {
                        MobiAdSdkInside.mobiSplashAdListener.onSplashError("暂无广告数据");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A request failure uses its own splash error text, unlike the shared "no ad data"
                // text of the empty cases.
                new AdLoadReport(null, 2).report();
                splashAdIsloading = false;
                if (MobiAdSdkInside.mobiSplashAdListener != null) {
                    MobiAdSdkInside.mobiSplashAdListener.onSplashError("开屏广告加载失败！");
                }

            }
        });

    }
//----------------------------激励--------------------------------------------------------------

    /**
     * 加载激励视频
     */
    public void loadRewardVideoAd(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiLoadRewardVideoAdListener mobiLoadRewardVideoAdListener) {

        //是否可点击
        if (!ClickChecker.getInstance().canClickRewardVideo()) {
            // Throttled reward video loads report a repeated-click error and make no request.
            if (mobiLoadRewardVideoAdListener != null)
                mobiLoadRewardVideoAdListener.onRewardVideoError("重复点击");
            return;
        }
        // A null listener or slot returns without any callback; the activity is not checked and
        // may be stored as null.
        if (mobiLoadRewardVideoAdListener == null || mobiAdSlot == null) {
            return;
        }

        //判断SDK初始化状态
        if (mobiAdSdkInside == null) {
            mobiLoadRewardVideoAdListener.onRewardVideoError("SDK初始化异常");
            return;
        }

        //判断是否激活
        if (MobiAdSdkHelper.activateResponse == null) {
            MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    loadRewardVideoAd2(activity, mobiAdSlot, mobiLoadRewardVideoAdListener);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (mobiLoadRewardVideoAdListener != null) {
                        mobiLoadRewardVideoAdListener.onRewardVideoError("SDK激活失败");
                    }

                }
            });
        } else {
            loadRewardVideoAd2(activity, mobiAdSlot, mobiLoadRewardVideoAdListener);
        }
    }

    /**
     * Same single-ad rule as interstitial: refused while loading or while an unshown rewardVideoAd
     * is stored.
     */
    public void loadRewardVideoAd2(final Activity activity, final MobiAdSlot mobiAdSlot, final MobiLoadRewardVideoAdListener mobiLoadRewardVideoAdListener) {
        if (rewardVideoIsloading) {
            mobiLoadRewardVideoAdListener.onRewardVideoError("激励视屏正在加载中");
            return;
        }

        if (rewardVideoAd != null) {
            mobiLoadRewardVideoAdListener.onRewardVideoError("激励视屏已加载");
            return;
        }
        // The flag and activity are stored before the sense ID is checked, so the empty-ID branch
        // has to reset the flag itself.
        rewardVideoIsloading = true;
        showRewardVideoActivity = activity;
        LogUtil.log("激励视频传入数据：" + mobiAdSlot.toString());
        this.mobiLoadRewardVideoAdListener = mobiLoadRewardVideoAdListener;
        mobiAdSdkInside.rewardVideoAdSlot = mobiAdSlot;
        String adCode = mobiAdSlot.getSenseId();
        // TextUtils.isEmpty covers both null and empty IDs; no request is made then.
        if (TextUtils.isEmpty(adCode)) {
            this.mobiLoadRewardVideoAdListener.onRewardVideoError("广告位ID不能为空");
            rewardVideoIsloading = false;
            return;
        }

        //请求广告数据
        MobiAdSdkHelper.getMobiAdSdkHelp().getAdList(adCode, new LoadAdCallBack() {
            @Override
            public void onSuccess(List<Ad> ads) {
                // The flag turns false as soon as the list arrives, before loadRewardVideo
                // reports, so during caching readiness rests on rewardVideoAd alone.
                rewardVideoIsloading = false;
                if (ads != null) {
                    //加载视频
                    MobiAdSdkHelper.getMobiAdSdkHelp().loadRewardVideo(ads, new LoadVideoCallBack() {
                        @Override
                        public void onSuccess(String msg) {

                            new AdLoadReport(rewardVideoAd, 1).report();
                            if (MobiAdSdkInside.mobiLoadRewardVideoAdListener != null) {
                                MobiAdSdkInside.mobiLoadRewardVideoAdListener.onRewardVideoLoaded("激励视频缓存成功");
                            }

                        }

                        @Override
                        public void onFailure(String msg) {
                            new AdLoadReport(rewardVideoAd, 2).report();
                            if (MobiAdSdkInside.mobiLoadRewardVideoAdListener != null) {
                                MobiAdSdkInside.mobiLoadRewardVideoAdListener.onRewardVideoError(msg);
                            }
                        }
                    });

                } else {
                    new AdLoadReport(rewardVideoAd, 2).report();
                    if (MobiAdSdkInside.mobiLoadRewardVideoAdListener != null) {
                        MobiAdSdkInside.mobiLoadRewardVideoAdListener.onRewardVideoError("暂无广告数据");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The helper's message is appended to the error text, unlike the banner and
                // interstitial paths which drop it.
                new AdLoadReport(rewardVideoAd, 2).report();
                rewardVideoIsloading = false;
                if (MobiAdSdkInside.mobiLoadRewardVideoAdListener != null) {
                    MobiAdSdkInside.mobiLoadRewardVideoAdListener.onRewardVideoError("激励视频加载失败：" + msg);
                }

            }
        });
    }


    /**
     * A null activity or listener returns silently, and unlike the interstitial show this also
     * requires a stored activation response.
     */
    public void showRewardVideoAd(Activity activity, MobiShowRewardVideoAdListener mobiShowRewardVideoAdListener) {

        if (activity == null || mobiShowRewardVideoAdListener == null) {
            return;
        }

        if (mobiAdSdkInside == null || MobiAdSdkHelper.activateResponse == null) {
            mobiShowRewardVideoAdListener.onVideoError("SDK未初始化完成");
            return;
        }

        if (rewardVideoIsShowing) {
            mobiShowRewardVideoAdListener.onVideoError("激励视屏正在播放");
            return;
        }

        // A stored ad is not enough; a request in flight also blocks showing.
        if (rewardVideoAd == null || rewardVideoIsloading) {
            mobiShowRewardVideoAdListener.onVideoError("激励视屏未加载完成，请稍后播放！");
            return;
        }
        // Set before the activity starts so a second call gets the "playing" error; only
        // onRewardVideoClose clears it.
        rewardVideoIsShowing = true;
        this.mobiShowRewardVideoAdListener = mobiShowRewardVideoAdListener;
        showRewardVideoActivity = activity;
        //开启activity
        Intent intent = new Intent(showRewardVideoActivity, VideoViewActivity.class);
        Bundle bundle = new Bundle();
        // Same "ad" and "bundle" keys as the interstitial show, with the activity the video
        // activity.
        bundle.putSerializable("ad", rewardVideoAd);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);

    }

    /**
     * 奖励
     */
    public void onReward() {
        // Reward and playback events go only to the listener stored by the latest
        // showRewardVideoAd; with none they are dropped.
        if (mobiShowRewardVideoAdListener != null) {
            mobiShowRewardVideoAdListener.onReward();
        }
    }

    /**
     * 广告关闭
     */
    public void onRewardVideoClose() {

        // State is cleared before the listener runs, so a reload from onRewardVideoClose passes
        // the checks in loadRewardVideoAd2.
        rewardVideoIsShowing = false;
        rewardVideoAd = null;
        if (mobiShowRewardVideoAdListener != null) {
            mobiShowRewardVideoAdListener.onRewardVideoClose();
        }
    }

    /**
     * 视频播放完毕
     */
    public void onVideoComplete() {
        // Forwards playback completion to the stored show listener, or drops it when none is
        // stored.
        if (mobiShowRewardVideoAdListener != null) {
            mobiShowRewardVideoAdListener.onVideoComplete();
        }
    }

    /**
     * 广告点击
     */
    public void onRewardVideoClick() {
        // Forwards the click to the stored show listener, or drops it when none is stored.
        if (mobiShowRewardVideoAdListener != null) {
            mobiShowRewardVideoAdListener.onRewardVideoClick();
        }
    }

    /**
     * 视频播放错误
     */
    public void onVideoError(String error) {
        // Playback errors reuse onVideoError, the same callback showRewardVideoAd uses for
        // refusals.
        if (mobiShowRewardVideoAdListener != null) {
            mobiShowRewardVideoAdListener.onVideoError(error);
        }
    }

    /**
     * 视频播放
     */
    public void onRewardVideoShow() {
        // Forwards the start of playback to the stored show listener, or drops it when none is
        // stored.
        if (mobiShowRewardVideoAdListener != null) {
            mobiShowRewardVideoAdListener.onRewardVideoShow();
        }
    }


    //-------------------------悬浮广告----Start-----------------------------------

    public void loadSuspendAd(Activity activity, MobiAdSlot mobiAdSlot, MobiSuspendAdListener mobiSuspendAdListener) {

        // Suspend ads skip the click throttle that the other load methods check.
        if (mobiSuspendAdListener == null || mobiAdSlot == null || activity == null) {
            if (mobiSuspendAdListener != null) {
                mobiSuspendAdListener.onSuspendAdError("参数异常");
            }
            return;
        }
        //判断SDK初始化状态
        if (mobiAdSdkInside == null) {
            mobiSuspendAdListener.onSuspendAdError("SDK初始化异常");
            return;
        }
        // Fields are stored before activation so loadSuspendAd2 needs no arguments; they live on
        // this instance rather than in static fields.
        this.suspendActivty = activity;
        this.suspendAdSlot = mobiAdSlot;
        this.mobiSuspendAdListener = mobiSuspendAdListener;
        //判断是否激活
        if (MobiAdSdkHelper.activateResponse == null) {
            MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    loadSuspendAd2();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Reads the listener through the instance field because it was stored before
                    // activation started.
                    if (MobiAdSdkInside.this.mobiSuspendAdListener != null) {
                        MobiAdSdkInside.this.mobiSuspendAdListener.onSuspendAdError("SDK激活失败");
                    }

                }
            });
        } else {
            loadSuspendAd2();
        }


    }

    public void loadSuspendAd2() {

        // Only starts SuspendAdActivity from the stored activity; no ad list is requested here.
        Intent intent = new Intent(suspendActivty, SuspendAdActivity.class);
        suspendActivty.startActivity(intent);

    }


//--------------------------悬浮广告----End----------------------------------


    //----------------------------SDK 初始化相关方法Start-------------------------------------------------


    public static MobiAdSdkInside getMobiAdSdkInside(Context mcontext) {
        // Double-checked locking on the volatile field creates one instance; the context of the
        // first call wins and later contexts are ignored.
        if (mobiAdSdkInside == null) {
            synchronized (MobiAdSdkInside.class) {
                if (mobiAdSdkInside == null) {
                    mobiAdSdkInside = new MobiAdSdkInside(mcontext);
                }
            }
        }
        return mobiAdSdkInside;
    }

    /**
     * 初始化SDK并激活
     */
    public static void initSDK(Context mcontext, String appId, String appKey, int orientation) throws NullPointerException {

        // Unlike the callback variant, an existing singleton ends the call at once, even when
        // activation has not succeeded.
        if (mobiAdSdkInside != null) {
            return;
        }
        // Missing context, appId or appKey is signalled by a thrown NullPointerException rather
        // than a callback.
        if (mcontext == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new NullPointerException("传入参数不能为空！");
        }

        // The singleton is created before activation, so later load calls pass their init check
        // even while activation is pending.
        getMobiAdSdkInside(mcontext);
        // Any orientation other than VERTICAL or LANDSCAPE is replaced by VERTICAL before it is
        // stored.
        if (orientation != AdConfig.VERTICAL && orientation != AdConfig.LANDSCAPE) {
            orientation = AdConfig.VERTICAL;
        }
        // Credentials are kept statically so load methods can rerun activation when no activation
        // response is stored.
        MobiAdSdkInside.orientation = orientation;
        MobiAdSdkInside.appKey = appKey;
        MobiAdSdkInside.appId = appId;
        //收集设备信息
        androidId = Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 获取debug模式
        Constants.DEBUG = DebugUtil.getDebugMode(aContext);
        //激活
        MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, MobiAdSdkInside.orientation, null);

    }

    /**
     * 初始化SDK并激活，结果通过回调返回
     */
    public static synchronized void initSDK(Context mcontext, String appId, String appKey, int orientation, ActivateCallBack back) {
        // The context is recorded only when none is set, and before the initialized check, so even
        // a repeat call can supply it.
        if (MobiAdSdkInside.aContext == null) {
            MobiAdSdkInside.aContext = mcontext;
        }
        //已初始化：根据激活状态直接回调
        if (mobiAdSdkInside != null) {
            // On an existing instance, a running activation is reported as a failure, and one
            // that failed before is run again for this callback. The callback must not be null.
            if (MobiAdSdkHelper.isActivateing) {
                back.onFailure(Constants.ERROR_CODE_SYS, "acmeads SDK正在激活中，请稍后再试。");
            } else if (MobiAdSdkHelper.activateResponse == null) {
                MobiAdSdkHelper.getMobiAdSdkHelp().activate(MobiAdSdkInside.appId, MobiAdSdkInside.appKey, MobiAdSdkInside.orientation, back);
            } else {
                // Activation already succeeded, so the callback runs at once on the calling
                // thread.
                back.onActivate();
            }
            return;
        }
        // Validation errors are reported through the callback instead of thrown.
        if (mcontext == null) {
            back.onFailure(Constants.ERROR_CODE_SYS, "context不能为空");
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            back.onFailure(Constants.ERROR_CODE_SYS, "appId或appkey为空");
            return;
        }

        // From here the steps match the variant without a callback, except that the activation
        // result is passed to back.
        getMobiAdSdkInside(mcontext);
        if (orientation != AdConfig.VERTICAL && orientation != AdConfig.LANDSCAPE) {
            orientation = AdConfig.VERTICAL;
        }
        MobiAdSdkInside.orientation = orientation;
        MobiAdSdkInside.appId = appId;
        MobiAdSdkInside.appKey = appKey;
        //收集设备信息
        androidId = Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 获取debug模式
        Constants.DEBUG = DebugUtil.getDebugMode(MobiAdSdkInside.aContext);
        //激活
        MobiAdSdkHelper.getMobiAdSdkHelp().activate(appId, appKey, MobiAdSdkInside.orientation, back);
    }

    //----------------------------SDK 初始化相关方法End-------------------------------------------------

}
