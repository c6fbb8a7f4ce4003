/*
 * Reports whether a native express ad loaded or failed, with an error message.
 */
package com.fentalix.mobiadsdk.listener;


public interface MobiLoadNativeExpressAdListener {
    void onNativeExpressLoaded();

    void onNativeExpressError(String msg);
}
