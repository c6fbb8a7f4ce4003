package com.anythink.core.api;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: what a custom adapter reports while it loads.
 */
public interface ATCustomLoadListener {

    void onAdDataLoaded();

    void onAdCacheLoaded(BaseAd... ads);

    void onAdLoadError(String code, String msg);
}
