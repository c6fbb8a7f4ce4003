/*
 * Connects MobiAdSDK splash ads to CustomSplashAdapter. loadCustomNetworkAd takes the unit id, app
 * credentials and orientation from serverExtra, starts the SDK and, once it activates, loads the
 * splash on the UI thread. The load uses the base class's mContainer as the slot's ViewGroup.
 * onSplashLoaded reports data-loaded and cache-loaded together, and the later show, click and
 * close events go straight to mImpressionListener. Load errors go to mLoadListener.
 */
package com.meltefen.neomobiAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.listener.MobiSplashAdListener;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.fentalix.mobiadsdk.model.MobiSplashView;
import com.meltefen.util.LogUtil;

import java.util.Map;

public class neomobiSplashAdapter extends CustomSplashAdapter {

    /**
     * A config field is overwritten only when its key is present, so earlier values survive a
     * request that lacks them.
     */
    String unitId = "";
    String appid = "";
    String appkey = "";

    ViewGroup splashViewContainer;
    Activity activity;
    int orientation = AdConfig.VERTICAL;

    /**
     * Holds the view from onSplashLoaded until destory clears it.
     */
    MobiSplashView splashView;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // A context that is no Activity, null included, leaves activity null and is reported by
        // the else branch.
        this.activity = context instanceof Activity ? (Activity) context : null;
        if (activity!=null&&serverExtra!=null){
            // The map reads are not wrapped in a try/catch, so a non-String value under any of
            // these keys throws out of this method.
            if (serverExtra.containsKey("unitId")){
                unitId = (String) serverExtra.get("unitId");
            }
            if (TextUtils.isEmpty(unitId)){
                if (mLoadListener!=null){
                    mLoadListener.onAdLoadError("","neomobi unitId is empty.");
                }
                return;
            }
            if (serverExtra.containsKey("appid")) {
                appid = (String) serverExtra.get("appid");
            }
            if (serverExtra.containsKey("appkey")) {
                appkey = (String) serverExtra.get("appkey");
            }

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)){
                if(mLoadListener!=null){
                    mLoadListener.onAdLoadError("","neomobi appid or appkey is empty.");
                }
                return;
            }

            // Only the string "1" selects VERTICAL; any other value, null included, selects
            // LANDSCAPE, and a missing key keeps the current value.
            if (serverExtra.containsKey("orientation")) {
                String temp_orientation = (String) serverExtra.get("orientation");
                if ("1".equals(temp_orientation)) {
                    orientation = AdConfig.VERTICAL;
                } else {
                    orientation = AdConfig.LANDSCAPE;
                }
            }

            MobiAdSDK.initSDK(activity, appid, appkey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    // activity is read when the SDK's callback fires, and runOnUiThread puts the
                    // load on the main thread.
                    if (activity!=null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadSplashAd();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LogUtil.i("mobisdklog", "neomobi初始化失败:" + errorMsg);
                    if(mLoadListener!=null){
                        mLoadListener.onAdLoadError("","neomobi初始化失败："+errorMsg);
                    }
                }
            });
        }else {
            if (mLoadListener!=null){
                mLoadListener.onAdLoadError("","neomobi parameter is empty.");
            }
        }
    }


    /**
     * Expects the SDK to be activated already. mContainer goes into the slot as its ViewGroup
     * alongside unitId, and this adapter has no separate show method.
     */
    public void loadSplashAd() {
        MobiAdSlot adSlot=new MobiAdSlot.Builder()
                .setViewGroup(mContainer)
                .setSenseId(unitId)
                .build();
        MobiAdSDK.loadSplashAd(activity, adSlot, new MobiSplashAdListener() {
            @Override
            public void onSplashClick() {
                LogUtil.i("mobisdklog","neomobi 开屏广告点击");
                if (mImpressionListener!=null){
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onSplashClose() {
                LogUtil.i("mobisdklog","neomobi 开屏广告关闭");
                if (mImpressionListener!=null){
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onSplashError(String s) {
                // A load failure reaches mLoadListener with the SDK's text and an empty code.
                LogUtil.i("mobisdklog","neomobi 开屏广告加载失败:"+s);
               if (mLoadListener!=null){
                   mLoadListener.onAdLoadError("",s);
               }
            }

            @Override
            public void onSplashLoaded(MobiSplashView mobiSplashView) {
                LogUtil.i("mobisdklog","neomobi 开屏广告加载成功");
                splashView=mobiSplashView;
               if (mLoadListener!=null){
                   // Both load stages are reported at once, because onSplashLoaded is the only
                   // load signal this listener receives.
                   mLoadListener.onAdDataLoaded();
                   mLoadListener.onAdCacheLoaded();
               }
            }

            @Override
            public void onSplashShow() {
                LogUtil.i("mobisdklog","neomobi 开屏广告显示");
                if (mImpressionListener!=null){
                    mImpressionListener.onSplashAdShow();
                }
            }
        });
    }

    @Override
    public String getNetworkName() {
        return "NEOMOBI AD";
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return Constants.SDK_VERSION;
    }



    @Override
    public void destory() {
        // Clears the stored view, then releases the activity from the last load, which is null if
        // that load received no Activity.
        splashView=null;
        MobiAdSDK.destory(activity);
    }

}
