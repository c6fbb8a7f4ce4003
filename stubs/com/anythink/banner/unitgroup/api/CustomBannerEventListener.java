package com.anythink.banner.unitgroup.api;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: what a custom banner adapter reports while its banner is on screen.
 */
public interface CustomBannerEventListener {

    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdClose();
}
