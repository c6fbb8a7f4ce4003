/*
 * Reports a loaded reward video or a load error, each with a message.
 */
package com.fentalix.mobiadsdk.listener;


public interface MobiLoadRewardVideoAdListener {
    void onRewardVideoLoaded(String msg);

    void onRewardVideoError(String msg);
}
