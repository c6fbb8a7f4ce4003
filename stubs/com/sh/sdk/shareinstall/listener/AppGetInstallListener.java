package com.sh.sdk.shareinstall.listener;

/**
 * Stand-in for the ShareInstall attribution SDK's install parameters callback.
 */
public interface AppGetInstallListener {
    void onGetInstallFinish(String msg);
}
