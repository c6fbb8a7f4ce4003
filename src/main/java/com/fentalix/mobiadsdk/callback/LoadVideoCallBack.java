package com.fentalix.mobiadsdk.callback;

/**
 * Result of caching a reward video.
 */
public interface LoadVideoCallBack {
    void onSuccess(String msg);

    void onFailure(String msg);
}
