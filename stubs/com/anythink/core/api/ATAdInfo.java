/*
 * Has no getters, unlike TopOn's ATAdInfo, which offers getTopOnPlacementId and getEcpm.
 */
package com.anythink.core.api;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: which placement and which network served an ad.
 */
public class ATAdInfo {

    private final String placementId;
    private final String networkName;
    private final String networkPlacementId;
    private final String networkSDKVersion;

    public ATAdInfo(String placementId, ATBaseAdAdapter adapter) {
        this.placementId = placementId;
        this.networkName = adapter.getNetworkName();
        this.networkPlacementId = adapter.getNetworkPlacementId();
        this.networkSDKVersion = adapter.getNetworkSDKVersion();
    }

    @Override
    public String toString() {
        return "{placementId=" + placementId + ", networkName=" + networkName
                + ", networkPlacementId=" + networkPlacementId + ", networkSDKVersion=" + networkSDKVersion + "}";
    }
}
