/*
 * Receives the error message of a suspend ad; no other event is declared.
 */
package com.fentalix.mobiadsdk.listener;


public interface MobiSuspendAdListener {
    void onSuspendAdError(String msg);
}
