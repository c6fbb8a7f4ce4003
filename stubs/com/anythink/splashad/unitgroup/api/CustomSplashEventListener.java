package com.anythink.splashad.unitgroup.api;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: what a custom splash adapter reports while its ad is on screen.
 */
public interface CustomSplashEventListener {

    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
