package com.anythink.interstitial.unitgroup.api;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: what a custom interstitial adapter reports while its ad is shown.
 */
public interface CustomInterstitialEventListener {

    void onInterstitialAdShow();

    void onInterstitialAdClose();

    void onInterstitialAdClicked();

    void onInterstitialAdVideoError(String code, String msg);
}
