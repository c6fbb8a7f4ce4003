package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.LinkedList;
import java.util.Map;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: a native placement. makeAdRequest loads through the adapter mapped to the placement
 * (ATSDK.mapPlacement, with the local extras); each loaded ad is handed out once by getNativeAd.
 */
public class ATNative {

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private final LinkedList<NativeAd> loadedAds = new LinkedList<>();

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        // the adapter of this request; the load itself starts after the assignment (posted)
        final CustomNativeAdapter[] loading = new CustomNativeAdapter[1];
        loading[0] = ATSDK.load(context, placementId, CustomNativeAdapter.class, localExtra, new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
            }

            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                for (BaseAd ad : ads) {
                    loadedAds.add(new NativeAd(placementId, loading[0], (CustomNativeAd) ad));
                }
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(String code, String msg) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(new AdError(code, msg));
                }
            }
        });
    }

    /** The oldest loaded ad not handed out yet, or null. */
    public NativeAd getNativeAd() {
        return loadedAds.poll();
    }
}
