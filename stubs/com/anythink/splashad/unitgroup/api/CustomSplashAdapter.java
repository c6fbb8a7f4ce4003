package com.anythink.splashad.unitgroup.api;

import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: base of custom splash adapters. The host sets mContainer (where the splash is drawn) and
 * mImpressionListener before loading.
 */
public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    public ViewGroup mContainer;

    public CustomSplashEventListener mImpressionListener;
}
