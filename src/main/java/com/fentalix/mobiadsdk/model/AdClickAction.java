/*
 * Turns a click on an ad into an action. For the download type it asks for the storage permissions
 * and, once all are granted, hands the APK URL to an ApkDownloader. For the page type it starts
 * WebViewActivity with the address in the URL extra.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentalix.mobiadsdk.bean.Ad;

import java.util.List;

import adsdk.core.impl.net.download.ApkDownloader;
import adsdk.core.impl.util.permission.PermissionCallback;
import adsdk.core.impl.util.permission.PermissionGroup;
import adsdk.core.impl.util.permission.Permissions;
import sdk.core.internal.util.LogUtil;

/**
 * 广告点击动作，开屏、Banner、信息流和激励视频共用：类型"1"在存储权限全部授予后下载APK，
 * "2"打开H5页面，其它类型不处理。每个视图一个对象，最多开始一次下载。
 */
public class AdClickAction {
    public Activity activity;
    public ApkDownloader downloadApk;
    public boolean isloadingApk = false;

    public AdClickAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * 执行广告点击动作
     */
    public void click(Ad ad) {
        String clickType = ad.getAdclickType();
        // A null click type matches neither branch, so the click does nothing.
        if ("1".equals(clickType)) {
            // The flag is set only after all storage permissions are granted and is never cleared
            // here, so each click before that point starts a new permission request.
            if (!isloadingApk) {
                toDownloadApk(ad.getAddownUrl());
            }
        } else if ("2".equals(clickType)) {
            toWebView(ad.getAdreturnUrl());
        }
    }

    /**
     * 开始下载APK
     */
    private void toDownloadApk(final String url) {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermission, boolean isNeverAsk) {
                // A permanent refusal sends the user to the app settings page, where the
                // permission can still be turned on.
                if (isNeverAsk) {
                    Permissions.openSettings(activity);
                } else {
                    Toast.makeText(MobiAdSdkInside.aContext, "权限拒绝，将无法下载应用。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGranted(List<String> grantedPermission, boolean isAllGranted) {
                if (isAllGranted) {
                    isloadingApk = true;
                    downloadApk = new ApkDownloader();
                    // A null name lets the downloader take the file name from the URL.
                    downloadApk.download(url, null, activity);
                    Toast.makeText(MobiAdSdkInside.aContext, "开始下载APK", Toast.LENGTH_LONG).show();
                } else {
                    Permissions.openSettings(activity);
                }
            }
        };
        Permissions.with(activity).permission(PermissionGroup.STORAGE)
                .request(callback);
    }

    /**
     * 打开H5页面，空地址不处理
     */
    private void toWebView(String path) {
        LogUtil.log("跳转H5页面：path=" + path);
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("URL", path);
            activity.startActivity(intent);
        }
    }
}
