package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: the base of every custom network adapter.
 * ATSDK.load creates the adapter mapped to a placement, sets mLoadListener and calls
 * loadCustomNetworkAd with the placement's server extras.
 */
public abstract class ATBaseAdAdapter {

    public ATCustomLoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract void destory();
}
