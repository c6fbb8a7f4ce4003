package com.teldatec.gourdbrothers;

import android.app.Activity;

import com.fentalix.mobiadsdk.config.AdConfig;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.unity3d.player.UnityPlayer;

/**
 * Initialises MobiAdSDK for the splash screen and tells Unity when the splash is over.
 */
public class NeomobiAgent {
    public static NeomobiAgent instance;

    //初始化 MobiAdSDK（开屏广告使用）
    public void init(Activity activity) {
        instance = this;
        MobiAdSDK.initSDK(activity, Constants.NEOMOBI_APP_ID, Constants.NEOMOBI_APP_KEY, AdConfig.VERTICAL);
    }

    //开屏广告结束，通知 Unity
    public void onSplashAdEnd() {
        UnityPlayer.UnitySendMessage("AndroidToU3d", "OnSplashAdEnd", "1");
    }
}
