package zty.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.UUID;

import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;

/**
 * Stand-in for the ZTY game SDK (account sign-in and exit dialog). Sign-in is local: a plain
 * dialog whose "登录" button signs in with an openId kept in the app's preferences.
 */
public class GameSDK {
    private static GameSDKLoginListener loginListener;

    public static void initSDK(Activity activity, GameSDKLoginListener listener, boolean showLogin) {
        loginListener = listener;
        if (showLogin) {
            showLogin(activity);
        }
    }

    public static void ChangeLogin(Activity activity) {
        showLogin(activity);
    }

    private static void showLogin(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("ZTY 登录")
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = activity.getSharedPreferences("zty_sdk", Context.MODE_PRIVATE);
                        String openId = sp.getString("openId", null);
                        if (openId == null) {
                            openId = UUID.randomUUID().toString();
                            sp.edit().putString("openId", openId).apply();
                        }
                        System.out.println("ZTY: signed in openId=" + openId);
                        loginListener.onLoginSucess(openId, "", 0, "{\"openId\":\"" + openId + "\"}");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginListener.onLoginCancelled();
                    }
                })
                .show();
    }

    public static void onResume(Activity activity) {
        System.out.println("ZTY: onResume");
    }

    public static void onPause(Activity activity) {
        System.out.println("ZTY: onPause");
    }

    public static void afdfOut(Activity activity, final ExitListener exitListener, final ExitQuitListener exitQuitListener, final Object data) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.onExit(data);
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitQuitListener.onExitQuit(data);
                    }
                })
                .show();
    }
}
