/*
 * Reports whether an interstitial ad loaded or failed, with the error message.
 */
package com.fentalix.mobiadsdk.listener;


public interface MobiLoadInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialError(String msg);
}
