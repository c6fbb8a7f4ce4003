/*
 * Connects a MobiAdSDK native express ad to the CustomNativeAdapter load flow. loadCustomNetworkAd
 * copies the unit id, app credentials, orientation and size from the two extra maps into fields,
 * then starts the SDK and, once it activates, loads the ad on the UI thread. A successful load
 * reports onAdDataLoaded and immediately asks the SDK to show the ad. Only the show callback wraps
 * the delivered view in a NeomobiNativeAd and passes it to onAdCacheLoaded. Later click and close
 * events reach that wrapper, so they are dropped until a show has stored it.
 */
package com.meltefen.neomobiAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.listener.MobiLoadNativeExpressAdListener;
import com.fentalix.mobiadsdk.listener.MobiShowNativeExpressAdListener;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.fentalix.mobiadsdk.model.MobiNativeExpressView;
import com.meltefen.util.LogUtil;

import java.util.Map;

public class neomobiNativeAdapter extends CustomNativeAdapter {

    /**
     * A config field is overwritten only when its key is present, so a key missing from a later
     * request keeps the value from an earlier one.
     */
    String unitId = "";
    String unitType = "";
    String appid = "";
    String appkey = "";
    /**
     * Width and height come from localExtra and stay 0 when their keys are absent; they go into
     * the express slot as given.
     */
    int unitWidth,unitHeight;

    Activity activity;
    /**
     * Set only in onNativeExpressShow, and only when a load listener exists; click and close
     * callbacks that arrive before then do nothing.
     */
    NeomobiNativeAd neomobiNativeAd;
    /**
     * VERTICAL until serverExtra supplies an orientation; the value is passed to initSDK.
     */
    int orientation = AdConfig.VERTICAL;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // A context that is no Activity, null included, leaves activity null and is reported by
        // the else branch below.
        this.activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null && serverExtra != null) {
            // An exception anywhere in this block, such as a value that is not a String or a size
            // that does not parse, is only logged. Execution then falls through to initSDK with
            // the fields as they stand, and the remaining reads and checks are skipped.
            try {
                if (serverExtra.containsKey("unitId")) {
                    unitId = (String) serverExtra.get("unitId");
                }
                // TextUtils.isEmpty is true for both null and the empty string, so a unitId key
                // mapped to null is rejected here as well.
                if (TextUtils.isEmpty(unitId)){
                    if(mLoadListener!=null){
                        mLoadListener.onAdLoadError("","neomobi unitid is empty.");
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
                if (serverExtra.containsKey("unitType")){
                    unitType = serverExtra.get("unitType").toString();
                }
                // The value is converted with toString before parsing, so an Integer 320 and the
                // string "320" both give 320. If localExtra is null, the exception lands in the
                // catch below.
                if (localExtra.containsKey("key_width")){
                    unitWidth = Integer.parseInt(localExtra.get("key_width").toString());
                }
                if (localExtra.containsKey("key_height")){
                    unitHeight = Integer.parseInt(localExtra.get("key_height").toString());
                }
            }catch (Exception e){
                LogUtil.i("mobisdklog","neomobi:"+e.getMessage());
            }


            // initSDK runs on every load. Activation starts the load; a failure is reported
            // through mLoadListener with the SDK's message and an empty code.
            MobiAdSDK.initSDK(activity, appid, appkey, orientation, new ActivateCallBack() {
                @Override
                public void onActivate() {
                    // context is the same object as activity, because only an Activity reaches
                    // this branch, so the cast holds. runOnUiThread moves the load onto the main
                    // thread.
                    if (context != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadNativeExpressAd();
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
        } else {
            if(mLoadListener!=null){
                mLoadListener.onAdLoadError("","neomobi parameter is empty.");
            }
        }
    }

    /**
     * Builds the slot from unitId and the stored width and height, then loads. It must run after
     * SDK activation, which loadCustomNetworkAd arranges.
     */
    private void loadNativeExpressAd() {
        MobiAdSlot adSlot =new MobiAdSlot.Builder()
                .setSenseId(unitId)
                .setExpressViewWidth(unitWidth)
                .setExpressViewHeight(unitHeight)
                .build();
        MobiAdSDK.loadNativeExpressAd(adSlot, new MobiLoadNativeExpressAdListener() {
            @Override
            public void onNativeExpressError(String s) {
                LogUtil.i("mobisdklog","neomobi 原生模板广告加载失败:"+s);
                if (mLoadListener!=null){
                    mLoadListener.onAdLoadError("",s);
                }
            }

            @Override
            public void onNativeExpressLoaded() {
                LogUtil.i("mobisdklog","neomobi 原生模板广告加载成功");
                if (mLoadListener!=null){
                    mLoadListener.onAdDataLoaded();
                }
                // Showing follows loading straight away, because the view that onAdCacheLoaded
                // needs only arrives in the show callback.
                showNativeExpressAd();
            }
        });
    }

    private void showNativeExpressAd() {
        // The show listener maps SDK events onto the wrapper: a click becomes notifyAdClicked and
        // a close becomes notifyAdDislikeClick.
        MobiAdSDK.showNativeExpressAd(activity, new MobiShowNativeExpressAdListener() {
            @Override
            public void onNativeExpressClick() {
                LogUtil.i("mobisdklog","neomobi 原生模板广告点击");
                if (neomobiNativeAd != null) {
                    neomobiNativeAd.notifyAdClicked();
                }
            }

            @Override
            public void onNativeExpressClose() {
                LogUtil.i("mobisdklog","neomobi 原生模板广告关闭");
                if (neomobiNativeAd != null) {
                    neomobiNativeAd.notifyAdDislikeClick();
                }
            }

            @Override
            public void onNativeExpressShow(MobiNativeExpressView mobiNativeExpressView) {
                LogUtil.i("mobisdklog","neomobi 原生模板广告显示");
                if (mLoadListener!=null){
                    // Each show builds a new wrapper, so later clicks and closes go to the newest
                    // one.
                    neomobiNativeAd=new NeomobiNativeAd();
                    neomobiNativeAd.setNativeExpress(true);
                    neomobiNativeAd.setAdMediaView(mobiNativeExpressView);
                    mLoadListener.onAdCacheLoaded(neomobiNativeAd);
                }
            }

            @Override
            public void onNativeExpressShowError(String s) {
                // A show error ends the request: the listener has had onAdDataLoaded, but no
                // onAdCacheLoaded will follow.
                LogUtil.i("mobisdklog","neomobi 原生模板广告显示异常："+s);
                if (mLoadListener!=null){
                    mLoadListener.onAdLoadError("",s);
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
        // Empty until a load has read a unitId.
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return Constants.SDK_VERSION;
    }


    @Override
    public void destory() {
        // Releases the activity stored by the last load, which is null if that load received no
        // Activity.
        MobiAdSDK.destory(activity);
    }


}
