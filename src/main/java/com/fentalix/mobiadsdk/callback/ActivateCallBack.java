package com.fentalix.mobiadsdk.callback;

/**
 * Result of the SDK's activation against the ad server.
 */
public interface ActivateCallBack {
    void onActivate();

    void onFailure(int code, String msg);
}
