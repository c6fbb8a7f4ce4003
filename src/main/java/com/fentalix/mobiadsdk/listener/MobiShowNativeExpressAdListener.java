/*
 * Receives the shown native express view, a show error message, and the click and close events of
 * that ad.
 */
package com.fentalix.mobiadsdk.listener;

import com.fentalix.mobiadsdk.model.MobiNativeExpressView;

public interface MobiShowNativeExpressAdListener {
    void onNativeExpressShow(MobiNativeExpressView mobiNativeExpressView);

    void onNativeExpressShowError(String msg);

    void onNativeExpressClick();

    void onNativeExpressClose();
}
