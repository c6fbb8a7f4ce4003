/*
 * Connects the Mobi ad SDK's banner to the AnyThink custom banner adapter API. loadCustomNetworkAd
 * checks the context and serviceExtras, then reads unitId, appid, appkey and orientation into
 * fields before it calls initSDK. When activation succeeds, it moves to the UI thread and calls
 * loadBannerAd, which requests a banner for the stored unitId. Load results go to mLoadListener,
 * and show, close and click events go to mImpressionEventListener. getBannerView returns the view
 * kept from the last successful load.
 */
package com.meltefen.neomobiAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.listener.MobiBannerAdListener;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.fentalix.mobiadsdk.model.MobiBannerView;
import com.meltefen.util.LogUtil;

import java.util.Map;

public class neomobiBannerAdapter extends CustomBannerAdapter {

    /**
     * These fields are overwritten only when serviceExtras contains their key, so a later load
     * that lacks a key keeps the value from an earlier load.
     */
    String unitId = "";
    String appid = "";
    String appkey = "";
    int orientation = AdConfig.VERTICAL;

    MobiBannerView mBannerView;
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

        // The value is cast to String, so a value of any other type throws ClassCastException
        // here.
        if(serviceExtras.containsKey("unitId")){
            unitId = (String) serviceExtras.get("unitId");
        }

        // isEmpty treats null and "" the same, so a key that is present but maps to null also
        // fails here.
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

        // appid and appkey are both read before this single check, and a missing value in either
        // one gives the same error message.
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)){
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adnet appid or appkey is empty.");
            }
            return;
        }

        // Only "1" means vertical. For example, "0", "2" or a null value all give LANDSCAPE, and a
        // missing key keeps the current orientation.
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
                // The earlier check guarantees that context is an Activity, so this cast to
                // Activity holds.
                if(context != null){
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int failCode, String errMsg) {
                // If init fails, the failure is logged and also passed on as a load error, so no
                // banner request is made.
                LogUtil.i("mobisdklog","adnet初始化失败:"+errMsg);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "adnet初始化失败："+errMsg);
                }
            }

        });

    }

    public void loadBannerAd(){

        // The AnyThink unitId is used as the Mobi SDK sense id.
        MobiAdSlot adSlot = new MobiAdSlot.Builder().setSenseId(unitId).build();

        MobiAdSDK.loadBannerAd(activity, adSlot, new MobiBannerAdListener() {
            @Override
            public void onBannerLoaded(View view) {

                LogUtil.i("mobisdklog","adnet Banner广告加载成功");

                // The view is cast to MobiBannerView and stored so that getBannerView can return
                // it.
                mBannerView = (MobiBannerView)view;

                if(mLoadListener != null){
                    // The banner view is already built at this point, so data-loaded and
                    // cache-loaded are reported together.
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }

            }

            @Override
            public void onBannerError(String msg) {

                LogUtil.i("mobisdklog","adnet Banner广告加载失败:"+msg);

                if(mLoadListener != null){
                    mLoadListener.onAdLoadError("",msg);
                }

            }

            @Override
            public void onBannerShow() {

                LogUtil.i("mobisdklog","adnet Banner广告显示");

                if(mImpressionEventListener != null){
                    mImpressionEventListener.onBannerAdShow();
                }

            }

            @Override
            public void onBannerClose() {

                LogUtil.i("mobisdklog","adnet Banner广告关闭");

                if(mImpressionEventListener != null){
                    mImpressionEventListener.onBannerAdClose();
                }


            }

            @Override
            public void onBannerClick() {

                LogUtil.i("mobisdklog","adnet Banner广告点击");

                if(mImpressionEventListener != null){
                    mImpressionEventListener.onBannerAdClicked();
                }

            }
        });

    }


    @Override
    public View getBannerView() {
        // This is null until onBannerLoaded has run at least once.
        return mBannerView;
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

    }

    @Override
    public String getNetworkName() {
        return "ADNET AD";
    }
}
