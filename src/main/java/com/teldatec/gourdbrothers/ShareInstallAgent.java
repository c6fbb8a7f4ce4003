/*
 * Reads install attribution from the ShareInstall SDK and passes it to Unity, and reports a
 * registration event. getShareInstallParams initializes the SDK with the application context
 * before it asks for install params. The callback then parses the result as JSON and sends the
 * values to the Unity object "AndroidToU3d".
 */
package com.teldatec.gourdbrothers;

import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.OnReportRegisterListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInstallAgent {
    //获取当前安装的渠道号
    public void getShareInstallParams() {
        System.out.println("xxxxxxxxxxxxxxxxxxxxgetShareInstallParams");
        // 初始化渠道统计
        System.out.println("xxxxxxxxxxxxxxxxxxxxinitShareInstall isFirstInstall=" + ShareInstall.getInstance().isFirstInstall());
        ShareInstall.getInstance().init(GameApplication.instance.getApplicationContext());
        ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
            @Override
            public void onGetInstallFinish(String msg) {
                // A message that is not valid JSON lands in the catch, so Unity receives neither
                // message.
                try {
                    JSONObject obj = new JSONObject(msg);
                    // optString returns an empty string for a missing key, so channel and userId
                    // are never null.
                    String channel = obj.optString("channel");
                    String userId = obj.optString("userId");
                    System.out.println("xxxxxxxxxxxxxxxxxxxxonGetInstallFinish channel=" + channel + " userId=" + userId);
                    // The user id goes to Unity only when present; the channel is sent every time,
                    // even when it is empty.
                    if (!userId.isEmpty()) {
                        UnityPlayer.UnitySendMessage("AndroidToU3d", "OnReturnShareUserId", userId);
                    }
                    UnityPlayer.UnitySendMessage("AndroidToU3d", "OnReturnShareChannel", channel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //上报注册事件
    public void reportRegister(){
        // Both callbacks are empty, so the report's outcome is neither logged nor passed to Unity.
        ShareInstall.getInstance().reportRegister(new OnReportRegisterListener() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError() {
            }
        });
    }
}
