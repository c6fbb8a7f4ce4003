/*
 * Receives interstitial show, close and click events and a display error message.
 */
package com.fentalix.mobiadsdk.listener;


public interface MobiShowInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialClose();

    void onInterstitialClick();

    void onAdShowError(String msg);
}
