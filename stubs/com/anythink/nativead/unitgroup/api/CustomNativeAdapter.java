package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: base of custom native adapters; a load hands its CustomNativeAd to onAdCacheLoaded.
 */
public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
