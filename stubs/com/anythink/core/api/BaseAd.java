package com.anythink.core.api;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: the base of the ads a custom adapter hands
 * back through ATCustomLoadListener.onAdCacheLoaded.
 */
public class BaseAd {
}
