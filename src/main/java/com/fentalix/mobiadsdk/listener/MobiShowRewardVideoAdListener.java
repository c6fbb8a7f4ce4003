/*
 * Receives reward video show, click, video completion, reward, playback error and close events.
 */
package com.fentalix.mobiadsdk.listener;


public interface MobiShowRewardVideoAdListener {
    void onRewardVideoShow();

    void onRewardVideoClick();

    void onVideoComplete();

    void onReward();

    void onVideoError(String msg);

    void onRewardVideoClose();
}
