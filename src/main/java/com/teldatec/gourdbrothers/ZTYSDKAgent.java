/*
 * Wraps the GameSDK lifecycle for the game activity. initZTYSDK starts the SDK with a login
 * listener and the show-login flag, and onResume and onPause forward to GameSDK and TeaAgent.
 * onBackPressed hands exit handling to GameSDK.afdfOut. Each lifecycle method returns early until
 * initZTYSDK has set isInitZTYSDK.
 */
package com.teldatec.gourdbrothers;

import android.app.Activity;

import com.ss.android.common.applog.TeaAgent;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;

public class ZTYSDKAgent {
    private Boolean isInitZTYSDK = false;//标记是否已初始化

    public static Activity activity;
	/**
	 * Passed to GameSDK.initSDK as its last argument.
	 */
	private boolean bShowLogin = true;	//是否显示登录
    public void initZTYSDK(Activity gameActivity){
        this.isInitZTYSDK = true;
        this.activity = gameActivity;

        GameSDK.initSDK(activity, new GameSDKLoginListener() {
			//取消登录的回调
			@Override
			public void onLoginCancelled() {

			}
			//登录成功回调之后会返回登录参数
			@Override
			public void onLoginSucess(String openId, String openKey, int optionalLoginType, String sdkLoginData) {

			}
			//注销成功后切换登录
			@Override
			public void onLogoutSucess() {
				// After a logout, the SDK's login switch is shown again for the same activity.
				GameSDK.ChangeLogin(activity);
			}
		},bShowLogin);
	}
    public  void onResume(){

        if (!this.isInitZTYSDK) {
            return;
        }
        GameSDK.onResume(activity);

        TeaAgent.onResume(activity);
    }


    public  void onPause(){
        if (!this.isInitZTYSDK) {
            return;
        }
        GameSDK.onPause(activity);

        TeaAgent.onPause(activity);
    }
    public void onBackPressed(){

        if (!this.isInitZTYSDK) {
            return;
        }

        // Runs when exit is confirmed: it stops the VM and kills this process.
        ExitListener exitListener = new ExitListener() {

            @Override
            public void onExit(Object data) {

                // 在这里实现游戏退出

                System.exit(0);

                android.os.Process.killProcess(android.os.Process.myPid());

            }

        };

        // Declining the exit does nothing, so the game keeps running.
        ExitQuitListener  exitQuitListener = new ExitQuitListener() {



            @Override
            public void onExitQuit(Object data) {

            // 什么都不实现

            }

        };

        GameSDK.afdfOut(activity, exitListener, exitQuitListener, null);

    }
}
