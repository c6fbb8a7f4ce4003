package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: a reward video placement. load goes through the adapter mapped to the placement
 * (ATSDK.mapPlacement); the adapter that loaded is the one isAdReady asks and show shows, once.
 */
public class ATRewardVideoAd {

    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private CustomRewardVideoAdapter readyAdapter;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        // the adapter of this load; the load itself starts after the assignment (posted)
        final CustomRewardVideoAdapter[] loading = new CustomRewardVideoAdapter[1];
        // This load always passes null local extras, since this stub has no setLocalExtra, unlike
        // TopOn's ATRewardVideoAd, which takes local extras set by the app before load.
        loading[0] = ATSDK.load(context, placementId, CustomRewardVideoAdapter.class, null, new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
            }

            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                readyAdapter = loading[0];
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(String code, String msg) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(new AdError(code, msg));
                }
            }
        });
    }

    public boolean isAdReady() {
        return readyAdapter != null && readyAdapter.isAdReady();
    }

    public void show(Activity activity) {
        final CustomRewardVideoAdapter adapter = readyAdapter;
        if (adapter == null) {
            Log.i("anythink", "reward video " + placementId + " is not loaded");
            return;
        }
        readyAdapter = null;
        final ATAdInfo info = new ATAdInfo(placementId, adapter);
        adapter.mImpressionListener = new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart(info);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd(info);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String code, String msg) {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(new AdError(code, msg), info);
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(info);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked(info);
                }
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onReward(info);
                }
            }
        };
        adapter.show(activity);
    }
}
