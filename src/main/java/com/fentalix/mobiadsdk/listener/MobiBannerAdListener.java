/*
 * Receives a banner's loaded view, a load error message, and its show, close and click events.
 */
package com.fentalix.mobiadsdk.listener;

import android.view.View;

public interface MobiBannerAdListener {
    void onBannerLoaded(View view);

    void onBannerError(String msg);

    void onBannerShow();

    void onBannerClose();

    void onBannerClick();
}
