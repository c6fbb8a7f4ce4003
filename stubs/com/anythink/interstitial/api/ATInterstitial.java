/*
 * Loads only through the one custom adapter that ATSDK.mapPlacement gave the placement, while
 * TopOn's ATInterstitial takes its ad sources from the placement's mediation setup in the TopOn
 * dashboard and can try several networks.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: an interstitial placement. load goes through the adapter mapped to the placement
 * (ATSDK.mapPlacement); the adapter that loaded is the one isAdReady asks and show shows, once.
 */
public class ATInterstitial {

    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private CustomInterstitialAdapter readyAdapter;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        // the adapter of this load; the load itself starts after the assignment (posted)
        final CustomInterstitialAdapter[] loading = new CustomInterstitialAdapter[1];
        // Always passes no local extras, as this stub has no setLocalExtra, unlike TopOn's
        // ATInterstitial, which has one.
        loading[0] = ATSDK.load(context, placementId, CustomInterstitialAdapter.class, null, new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
            }

            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                readyAdapter = loading[0];
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(String code, String msg) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(new AdError(code, msg));
                }
            }
        });
    }

    public boolean isAdReady() {
        return readyAdapter != null && readyAdapter.isAdReady();
    }

    public void show(Activity activity) {
        final CustomInterstitialAdapter adapter = readyAdapter;
        if (adapter == null) {
            Log.i("anythink", "interstitial " + placementId + " is not loaded");
            return;
        }
        readyAdapter = null;
        final ATAdInfo info = new ATAdInfo(placementId, adapter);
        adapter.mImpressListener = new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                if (listener != null) {
                    listener.onInterstitialAdShow(info);
                }
            }

            @Override
            public void onInterstitialAdClose() {
                if (listener != null) {
                    listener.onInterstitialAdClose(info);
                }
            }

            @Override
            public void onInterstitialAdClicked() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(info);
                }
            }

            @Override
            public void onInterstitialAdVideoError(String code, String msg) {
                if (listener != null) {
                    listener.onInterstitialAdVideoError(new AdError(code, msg));
                }
            }
        };
        adapter.show(activity);
    }
}
