/*
 * Receives the loaded splash view and the splash's show, click, error and close events.
 */
package com.fentalix.mobiadsdk.listener;

import com.fentalix.mobiadsdk.model.MobiSplashView;

public interface MobiSplashAdListener {
    void onSplashLoaded(MobiSplashView mobiSplashView);

    void onSplashShow();

    void onSplashClick();

    void onSplashError(String msg);

    void onSplashClose();
}
