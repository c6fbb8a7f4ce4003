package com.anythink.rewardvideo.unitgroup.api;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: what a custom reward video adapter reports while its video plays.
 */
public interface CustomRewardedVideoEventListener {

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(String code, String msg);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdPlayClicked();

    void onReward();
}
