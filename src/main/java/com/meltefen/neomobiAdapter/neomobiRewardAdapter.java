/*
 * Connects MobiAdSDK rewarded video to the CustomRewardVideoAdapter contract. loadCustomNetworkAd
 * checks serviceExtras for a unit id and app credentials, sets the orientation and starts the SDK.
 * Once the SDK activates, it loads the video on the UI thread, and a loaded video is reported
 * through onAdCacheLoaded. Playback is a separate step: the host checks isAdReady and then calls
 * show, whose listener forwards reward, click, start, end, close and play-error events to
 * mImpressionListener. Load failures go to mLoadListener and playback failures go to
 * mImpressionListener.
 */
package com.meltefen.neomobiAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.listener.MobiLoadRewardVideoAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowRewardVideoAdListener;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.meltefen.util.LogUtil;

import java.util.Map;

public class neomobiRewardAdapter extends CustomRewardVideoAdapter {
    /**
     * Starts as null, unlike the other strings. TextUtils.isEmpty treats null as empty, so a first
     * request without a unitId is rejected. Like the other config fields, it is overwritten only
     * when its key is present.
     */
    String unitId;
    String appid = "";
    String appkey = "";
    int orientation = AdConfig.VERTICAL;
    /**
     * Set by each load and replaced by show, so destory releases whichever Activity was used last.
     */
    Activity activity;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {

        // A context that is no Activity, null included, leaves activity null and is reported by
        // the else branch.
        this.activity = context instanceof Activity ? (Activity) context : null;
        if (activity!=null&&serviceExtras!=null){
            // These reads are not wrapped in a try/catch, so a non-String value under unitId,
            // appid, appkey or orientation throws a ClassCastException out of this method.
            if (serviceExtras.containsKey("unitId")){
                unitId = (String) serviceExtras.get("unitId");
            }
            if (TextUtils.isEmpty(unitId)){
                if (mLoadListener!=null){
                    mLoadListener.onAdLoadError("","neomobi unitId is empty.");
                }
                return;
            }
            if (serviceExtras.containsKey("appid")) {
                appid = (String) serviceExtras.get("appid");
            }
            if (serviceExtras.containsKey("appkey")) {
                appkey = (String) serviceExtras.get("appkey");
            }

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)){
                if(mLoadListener!=null){
                    mLoadListener.onAdLoadError("","neomobi appid or appkey is empty.");
                }
                return;
            }

            // Only the string "1" selects VERTICAL; any other value, null included, selects
            // LANDSCAPE, and a missing key keeps the current value.
            if (serviceExtras.containsKey("orientation")) {
                String temp_orientation = (String) serviceExtras.get("orientation");
                if ("1".equals(temp_orientation)) {
                    orientation = AdConfig.VERTICAL;
                } else {
                    orientation = AdConfig.LANDSCAPE;
                }
            }
            MobiAdSDK.initSDK(activity, appid, appkey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    // activity is read again when the callback fires, so if show runs in between,
                    // the load uses the Activity that show stored.
                    if (activity!=null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardAd();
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
     * Expects the SDK to be activated already; the slot carries only unitId. A load error is
     * passed on with the SDK's text and an empty code.
     */
    public void loadRewardAd() {
        MobiAdSlot adSlot=new MobiAdSlot.Builder()
                .setSenseId(unitId)
                .build();
        MobiAdSDK.loadRewardVideoAd(activity, adSlot, new MobiLoadRewardVideoAdListener() {
            @Override
            public void onRewardVideoError(String s) {
                LogUtil.i("mobisdklog","neomobi 激励视频广告加载失败:"+s);
                if (mLoadListener!=null){
                    mLoadListener.onAdLoadError("",s);
                }
            }

            @Override
            public void onRewardVideoLoaded(String s) {
                LogUtil.i("mobisdklog","neomobi 激励视频广告加载成功:"+s);
                if (mLoadListener!=null){
                    // The no-argument onAdCacheLoaded is called; the SDK's string is only logged.
                    mLoadListener.onAdCacheLoaded();
                }
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // The call takes no argument, so readiness comes from the SDK as a whole rather than from
        // this adapter's unitId.
        return MobiAdSDK.isRewardVideoAdReady();
    }

    @Override
    public void show(Activity activity) {
        // Storing the Activity passed to show lets destory release the one that played the video.
        this.activity=activity;
        MobiAdSDK.showRewardVideoAd(activity, new MobiShowRewardVideoAdListener() {
            @Override
            public void onReward() {
                LogUtil.i("mobisdklog","neomobi 激励视频获取激励");
                if (mImpressionListener!=null){
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onRewardVideoClick() {
                LogUtil.i("mobisdklog","neomobi 激励视频点击");
                if (mImpressionListener!=null){
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onRewardVideoClose() {
                LogUtil.i("mobisdklog","neomobi 激励视频关闭");
                if (mImpressionListener!=null){
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onRewardVideoShow() {
                LogUtil.i("mobisdklog","neomobi 激励视频显示");
                if (mImpressionListener!=null){
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("mobisdklog","neomobi 激励视频播放完成");
                if (mImpressionListener!=null){
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onVideoError(String s) {
                LogUtil.i("mobisdklog","neomobi 激励视频播放失败:"+s);
                if (mImpressionListener!=null){
                    mImpressionListener.onRewardedVideoAdPlayFailed("",s);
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
        // Null until a load has read a unitId.
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return Constants.SDK_VERSION;
    }

    @Override
    public void destory() {
        MobiAdSDK.destory(activity);
    }
}
