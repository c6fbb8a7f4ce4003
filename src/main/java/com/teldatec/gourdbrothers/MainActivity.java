/*
 * Lays out the screen with the Unity player beneath the ad container, then creates all five agents
 * before initialising four of them; ShareInstallAgent is created but not initialised here. Resume
 * and pause reach the TopOn and ZTY agents, destroy only the TopOn agent.
 */
package com.teldatec.gourdbrothers;

import android.os.Bundle;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity activity. It creates and initialises the agents that Unity calls through
 * {@link #mainActivity}, and forwards the lifecycle and back key to them.
 */
public class MainActivity extends UnityPlayerActivity {
    public static MainActivity mainActivity;

    public ToponAgent toponAgent;
    public WXAgent wxAgent;
    public ZTYSDKAgent ztySDKAgent;
    public ShareInstallAgent shareInstallAgent;
    public NeomobiAgent neomobiAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the agents exist, so anything reaching MainActivity.mainActivity during
        // their setup finds this activity.
        mainActivity = this;
        // 游戏画面在下，广告容器 ad_container 盖在底部
        setContentView(com.hlw.mylibrary.R.layout.game_main);
        ViewGroup adContainer = findViewById(com.hlw.mylibrary.R.id.ad_container);
        ((ViewGroup) adContainer.getParent()).addView(mUnityPlayer, 0);

        toponAgent = new ToponAgent();
        wxAgent = new WXAgent();
        ztySDKAgent = new ZTYSDKAgent();
        shareInstallAgent = new ShareInstallAgent();
        neomobiAgent = new NeomobiAgent();

        toponAgent.initTopOn("", this);
        wxAgent.init(this);
        ztySDKAgent.initZTYSDK(this);
        neomobiAgent.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toponAgent.onResume();
        ztySDKAgent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toponAgent.onPause();
        ztySDKAgent.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toponAgent.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity here; handling is left
        // entirely to ztySDKAgent.
        ztySDKAgent.onBackPressed();
    }
}
