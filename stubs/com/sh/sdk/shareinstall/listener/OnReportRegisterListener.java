package com.sh.sdk.shareinstall.listener;

/**
 * Stand-in for the ShareInstall attribution SDK's register report callback.
 */
public interface OnReportRegisterListener {
    void onSuccess();

    void onError();
}
