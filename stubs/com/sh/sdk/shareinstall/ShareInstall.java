package com.sh.sdk.shareinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.OnReportRegisterListener;

/**
 * Stand-in for the ShareInstall attribution SDK (install channel and inviter of an install).
 * The install parameters JSON comes from the run's system property "shareinstall.params"
 * (default "{}"); answers arrive on the main thread, as from the service.
 */
public class ShareInstall {
    private static final ShareInstall instance = new ShareInstall();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public static ShareInstall getInstance() {
        return instance;
    }

    // 本进程内尚未初始化即视为首次安装
    public boolean isFirstInstall() {
        return context == null;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void getInstallParams(final AppGetInstallListener listener) {
        final String params = System.getProperty("shareinstall.params", "{}");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInstallFinish(params);
            }
        });
    }

    public void reportRegister(final OnReportRegisterListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    System.out.println("ShareInstall: register reported");
                    listener.onSuccess();
                } else {
                    System.out.println("ShareInstall: register refused, init not called");
                    listener.onError();
                }
            }
        });
    }
}
