package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: one loaded native ad. renderAdView puts the renderer's view into the ATNativeAdView and
 * counts the impression; the custom ad's click, dislike and impression reach the listeners with
 * that ATNativeAdView.
 */
public class NativeAd {

    /** Custom networks have no TopOn network firm id. */
    public static final int CUSTOM_NETWORK_FIRM_ID = -1;

    private final ATBaseAdAdapter adapter;
    private final CustomNativeAd customNativeAd;
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeAdView adView;

    NativeAd(String placementId, ATBaseAdAdapter adapter, CustomNativeAd customNativeAd) {
        this.adapter = adapter;
        this.customNativeAd = customNativeAd;
        this.adInfo = new ATAdInfo(placementId, adapter);
        customNativeAd.setEventListener(new CustomNativeAd.EventListener() {
            @Override
            public void onAdClicked() {
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, adInfo);
                }
            }

            @Override
            public void onAdDislikeButtonClicked() {
                if (dislikeListener != null) {
                    dislikeListener.onAdCloseButtonClick(adView, adInfo);
                }
            }

            @Override
            public void onAdImpressed() {
                if (eventListener != null) {
                    eventListener.onAdImpressed(adView, adInfo);
                }
            }
        });
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        adView = view;
        View adContent = renderer.createView(view.getContext(), CUSTOM_NETWORK_FIRM_ID);
        renderer.renderAdView(adContent, customNativeAd);
        view.removeAllViews();
        view.addView(adContent);
        customNativeAd.notifyAdImpression();
    }

    /**
     * An express ad's own view takes its clicks; any other ad is clicked through clickView.
     */
    public void prepare(ATNativeAdView view, View clickView, FrameLayout.LayoutParams layoutParams) {
        adView = view;
        if (!customNativeAd.isNativeExpress() && clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customNativeAd.notifyAdClicked();
                }
            });
        }
    }

    /** The custom ads here have no lifecycle of their own. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destory() {
        customNativeAd.setEventListener(null);
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
        adapter.destory();
    }
}
