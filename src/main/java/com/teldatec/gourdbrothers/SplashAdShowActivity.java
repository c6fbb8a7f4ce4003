/*
 * Full-screen activity that shows one splash ad from MobiAdSDK inside its layout's container and
 * closes itself when the ad is done. A load error and the ad closing both go through
 * goToMainActivity, which tells NeomobiAgent the splash is over and finishes the activity. Load
 * success, show and click are only logged, and the SDK is released in onDestroy.
 */
package com.teldatec.gourdbrothers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.listener.MobiSplashAdListener;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.fentalix.mobiadsdk.model.MobiSplashView;

public class SplashAdShowActivity extends Activity {

    /**
     * Host view for the splash ad; it must be looked up before loadSplash builds the ad slot
     * around it.
     */
    FrameLayout splash_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.hlw.mylibrary.R.layout.splash_ad_show);
        splash_container = findViewById(com.hlw.mylibrary.R.id.splash_ad_container);
        loadSplash();
    }

    private void loadSplash() {
        MobiAdSlot mobiAdSlot = new MobiAdSlot.Builder()
                .setViewGroup(splash_container)
                .setSenseId(Constants.NEOMOBI_SPLASHAD_ID)
                .build();
        MobiAdSDK.loadSplashAd(this, mobiAdSlot, new MobiSplashAdListener() {

            @Override
            public void onSplashLoaded(MobiSplashView mobiSplashView) {
                Log.e("hoban","开屏广告请求成功");
            }

            @Override
            public void onSplashError(String message) {
                Log.e("hoban","开屏广告请求异常," +"message:" + message);
                goToMainActivity();
            }

            @Override
            public void onSplashShow() {
                Log.e("hoban","开屏广告展示");
            }

            @Override
            public void onSplashClick() {
                Log.e("hoban","开屏广告点击");
            }

            @Override
            public void onSplashClose() {
                Log.e("hoban","开屏广告关闭");
                goToMainActivity();
            }

        });
    }
    /**
     * Shared exit path for the error and close callbacks; NeomobiAgent.instance is used without a
     * null check, so it must be set before either fires.
     */
    private void goToMainActivity(){
        NeomobiAgent.instance.onSplashAdEnd();
        this.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's splash resources for this activity, whether the ad closed or failed.
        MobiAdSDK.destory(this);
    }
}
