/*
 * Connects the Mobi ad SDK's interstitial to the AnyThink custom interstitial adapter API.
 * loadCustomNetworkAd checks the input and stores the settings the same way as the banner adapter,
 * then initializes the SDK. After activation it runs loadInterstitialAd on the UI thread, which
 * loads an ad without returning an object for it. isAdReady later asks the SDK whether an ad is
 * ready, and show asks the SDK to display it. Load outcomes go to mLoadListener, and display
 * events go to mImpressListener. destory passes the Activity stored at load time to the SDK.
 */
package com.meltefen.neomobiAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.listener.MobiLoadInterstitialAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowInterstitialAdListener;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.meltefen.util.LogUtil;

import java.util.Map;

public class neomobiInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * These fields are overwritten only when serviceExtras contains their key, so values from an
     * earlier load stay in place when a later load leaves a key out.
     */
    String unitId = "";
    String appid = "";
    String appkey = "";
    int orientation = AdConfig.VERTICAL;

    Activity activity;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {

        // A context that is no Activity, null included, leaves activity null and is reported by
        // the check below.
        activity = context instanceof Activity ? (Activity) context : null;

        if(activity == null || serviceExtras == null){
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adnet parameter is empty.");
            }
            return;
        }

        if(serviceExtras.containsKey("unitId")){
            unitId = (String) serviceExtras.get("unitId");
        }

        // isEmpty rejects both null and "", so a unitId key that maps to null fails in the same
        // way as a missing one.
        if(TextUtils.isEmpty(unitId)){
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adnet unitId is empty.");
            }
            return;
        }


        if(serviceExtras.containsKey("appid")){
            appid = (String) serviceExtras.get("appid");
        }


        if(serviceExtras.containsKey("appkey")){
            appkey = (String) serviceExtras.get("appkey");
        }

        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)){
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adnet appid or appkey is empty.");
            }
            return;
        }

        // "1" selects VERTICAL, and any other value, null included, selects LANDSCAPE. If the key
        // is absent, the orientation from the previous load is kept.
        if(serviceExtras.containsKey("orientation")){

            String orientationStr = (String) serviceExtras.get("orientation");
            if("1".equals(orientationStr)){
                orientation = AdConfig.VERTICAL;
            }else {
                orientation = AdConfig.LANDSCAPE;
            }
        }


        MobiAdSDK.initSDK(context, appid, appkey, orientation, new ActivateCallBack() {
            @Override
            public void onActivate() {
                // The UI-thread hop uses the activity field, which holds the Activity stored by
                // the most recent call to loadCustomNetworkAd.
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int failCode, String errMsg) {
                // If init fails, the failure is logged and forwarded as a load error, so
                // loadInterstitialAd never runs.
                LogUtil.i("mobisdklog","adnet初始化失败:"+errMsg);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "adnet初始化失败："+errMsg);
                }
            }

        });

    }


    /**
     * This is called only from onActivate, and it runs on the UI thread of the stored activity.
     */
    private void loadInterstitialAd(){

        MobiAdSlot adSlot = new MobiAdSlot.Builder().setSenseId(unitId).build();

        // The listener reports only whether the load succeeded or failed. The loaded ad is not
        // handed back, so readiness has to be checked through interstitialAdIsReady.
        MobiAdSDK.loadInterstitialAd(activity, adSlot, new MobiLoadInterstitialAdListener() {

            @Override
            public void onInterstitialLoaded() {

                LogUtil.i("mobisdklog","adnet 插屏广告加载成功");

                if(mLoadListener != null){
                    // Data-loaded and cache-loaded are reported together, because the SDK holds
                    // the ad once onInterstitialLoaded fires.
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }

            }

            @Override
            public void onInterstitialError(String msg) {
                LogUtil.i("mobisdklog","adnet 插屏广告加载失败:"+msg);
                if(mLoadListener != null){
                    mLoadListener.onAdLoadError("",msg);
                }

            }
        });

    }


    @Override
    public void show(Activity activity) {

        // The SDK is given no unitId here, so it shows the interstitial that loadInterstitialAd
        // placed in its keeping.
        MobiAdSDK.showInterstitialAd(activity, new MobiShowInterstitialAdListener() {

            @Override
            public void onInterstitialShow() {

                LogUtil.i("mobisdklog","adnet 插屏广告显示");

                if(mImpressListener != null){
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onInterstitialClose() {

                LogUtil.i("mobisdklog","adnet 插屏广告关闭");

                if(mImpressListener != null){
                    mImpressListener.onInterstitialAdClose();
                }


            }

            @Override
            public void onInterstitialClick() {

                LogUtil.i("mobisdklog","adnet 插屏广告点击");

                if(mImpressListener != null){
                    mImpressListener.onInterstitialAdClicked();
                }


            }

            @Override
            public void onAdShowError(String msg) {

                LogUtil.i("mobisdklog","adnet 插屏广告显示失败："+msg);

                if(mImpressListener != null){
                    // A show failure is reported as a video error with an empty code and the SDK's
                    // message.
                    mImpressListener.onInterstitialAdVideoError("",msg);
                }
            }
        });


    }

    @Override
    public boolean isAdReady() {
        // This calls the SDK with no arguments, so the answer does not depend on this adapter's
        // unitId.
        return MobiAdSDK.interstitialAdIsReady();
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        // This Constants is the Mobi SDK's class, so the version reported is that SDK's, not
        // com.meltefen's.
        return Constants.SDK_VERSION;
    }

    @Override
    public void destory() {

        // This uses the activity stored at load time, which is null if no load has run or the
        // context given was not an Activity.
        MobiAdSDK.destory(activity);

    }

    @Override
    public String getNetworkName() {
        return "ADNET AD";
    }
}
