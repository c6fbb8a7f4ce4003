package com.meltefen.neomobiAdapter;

import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * The MobiAdSDK native express ad as a TopOn custom native ad: it holds the express view the SDK
 * handed over, and the renderer takes it from getAdMediaView.
 */
public class NeomobiNativeAd extends CustomNativeAd {

    View mAdMediaView;

    public void setAdMediaView(View view) {
        mAdMediaView = view;
    }

    @Override
    public View getAdMediaView(Object... args) {
        return mAdMediaView;
    }
}
