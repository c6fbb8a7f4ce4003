package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.BaseAd;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: a native ad made by a custom adapter. Its notify calls reach the NativeAd that wraps it
 * (through EventListener), and from there the ATNative* listeners.
 */
public class CustomNativeAd extends BaseAd {

    /** Set by the NativeAd that wraps this ad. */
    public interface EventListener {
        void onAdClicked();

        void onAdDislikeButtonClicked();

        void onAdImpressed();
    }

    private boolean nativeExpress;
    private EventListener eventListener;

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setNativeExpress(boolean nativeExpress) {
        this.nativeExpress = nativeExpress;
    }

    public boolean isNativeExpress() {
        return nativeExpress;
    }

    /** The ad's own view; none here, subclasses that hold one return it. */
    public View getAdMediaView(Object... args) {
        return null;
    }

    public void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    public void notifyAdDislikeClick() {
        if (eventListener != null) {
            eventListener.onAdDislikeButtonClicked();
        }
    }

    public void notifyAdImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }
}
