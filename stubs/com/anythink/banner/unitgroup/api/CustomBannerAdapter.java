package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: base of custom banner adapters; getBannerView gives the loaded banner.
 */
public abstract class CustomBannerAdapter extends ATBaseAdAdapter {

    public CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();
}
