/*
 * Starts the game in Robolectric and plays the Unity side against it. prepare() points the SDK at
 * the local ad server, clears its static state and Unity's message list, maps the three TopOn
 * placements and grants storage access. build() then creates MainActivity and waits out MobiAdSDK
 * activation. start() runs the comma-separated calls of system property game.calls one after
 * another, giving each two seconds of looper time, and finally prints every message Unity got.
 */
package com.teldatec.gourdbrothers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.anythink.core.api.ATSDK;
import com.fentalix.mobiadsdk.model.InterstitialActivity;
import com.fentalix.mobiadsdk.model.MobiAdSdkHelper;
import com.fentalix.mobiadsdk.model.VideoViewActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import testsupport.TestSdk;

/**
 * The game's start, doing Unity's part: ad server stand-in, TopOn placements mapped to the neomobi
 * adapters, MainActivity, then the Unity calls of -Dgame.calls, printing what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /** Ad server, clean SDK state, TopOn placements and the storage permission. */
    static void prepare() {
        // The server is started once and shared, but the static SDK state and the message list are
        // cleared on every call, so each test starts from empty.
        TestSdk.server();
        TestSdk.reset();
        UnityPlayer.messages.clear();
        // Each adapter class name is built from its suffix: "Reward" gives
        // "com.meltefen.neomobiAdapter.neomobiRewardAdapter", which is given sense id "reward-1"
        // as its unitId.
        map(Constants.TOPON_VIDEO_ID, "Reward", "reward-1");
        map(Constants.TOPON_INTERSTAD_ID, "Interstitial", "interstitial-1");
        map(Constants.TOPON_NATIVEDAD_ID, "Native", "native-1");
        // These are granted on Robolectric's shadow application, so permission checks made during
        // the run see them as already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The extras carry the sense id together with the test app id and key. The ad server's init
     * checks that id and key against its ads.json.
     */
    static void map(String placementId, String adapter, String senseId) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("unitId", senseId);
        extra.put("appid", TestSdk.APP_ID);
        extra.put("appkey", TestSdk.APP_KEY);
        extra.put("orientation", "1");
        ATSDK.mapPlacement(placementId, "com.meltefen.neomobiAdapter.neomobi" + adapter + "Adapter", extra);
    }

    /** Starts the game; Unity's calls come once MobiAdSDK's activation is over. */
    static MainActivity build() {
        // setup() takes the activity through create, start and resume. The wait then fails the
        // test if activation has not ended within await's roughly 500 polls.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSdk.await(() -> !MobiAdSdkHelper.isActivateing);
        return game;
    }

    /**
     * Moves only Robolectric's main-looper clock forward, running the tasks that fall due in that
     * span; no real time passes.
     */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the game to start an activity of that class and builds it, as Android would. */
    static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        TestSdk.await(() -> {
            // getNextStartedActivity takes each recorded intent off the list. An intent for
            // another class is dropped here, so a later started() for that class will not find it.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        // The activity is built from the intent that was found, so it gets that intent's extras,
        // and setup() brings it to resumed.
        return Robolectric.buildActivity(cls, found[0]).setup();
    }

    static Activity splash(MainActivity game) {
        game.toponAgent.showSplashAd();
        Activity splash = started(SplashAdShowActivity.class).get();
        // Each poll moves the looper clock 500 ms so the splash's delayed tasks can run, until the
        // splash finishes or await gives up.
        TestSdk.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        return splash;
    }

    /** The host plays no video: does the media player's part, prepared and then played to its end. */
    static void playToEnd(VideoViewActivity video) {
        // Prepared comes first and completion second, as a real playback would report them.
        shadowOf(video.videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs whatever the click handler posted to the main looper before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        prepare();
        MainActivity game = build();
        // Closes the login dialog that is showing once build() returns.
        click(DialogInterface.BUTTON_POSITIVE); // ZTY 登录
        for (String call : System.getProperty("game.calls", "").split(",")) {
            System.out.println("== Unity calls " + call);
            switch (call.trim()) {
                case "reward":
                    game.toponAgent.showTopOnRewardVideo();
                    ActivityController<VideoViewActivity> video = started(VideoViewActivity.class);
                    playToEnd(video.get());
                    // The close comes after the video has played to its end, and the controller
                    // then takes the activity down through pause, stop and destroy.
                    video.get().closeButton.performClick();
                    video.pause().stop().destroy();
                    break;
                case "interstitial":
                    game.toponAgent.showInterstAd();
                    started(InterstitialActivity.class).pause().stop().destroy();
                    break;
                case "native":
                    game.toponAgent.openNativeAd();
                    // The native ad view is the first child of the ad container.
                    View ad = ((android.view.ViewGroup) game.findViewById(com.hlw.mylibrary.R.id.ad_container)).getChildAt(0);
                    TestSdk.await(() -> ad.getVisibility() == View.VISIBLE);
                    System.out.println("native ad shown at the bottom: " + ad.getHeight() + " px high");
                    game.toponAgent.closeNativeAd();
                    break;
                case "splash":
                    splash(game);
                    break;
                case "share":
                    game.shareInstallAgent.getShareInstallParams();
                    break;
                case "register":
                    game.shareInstallAgent.reportRegister();
                    break;
                case "login":
                    game.wxAgent.getWXLoginCode();
                    System.out.println("WeChat login asked; WeChat installed: " + game.wxAgent.wxApi.isWXAppInstalled());
                    break;
                case "wxshare":
                    game.wxAgent.shareToWX(0, "https://example.com/gourd", "葫芦兄弟", "一起来玩");
                    break;
                case "back":
                    game.onBackPressed();
                    // The negative button keeps the game running, so finishing should print false.
                    click(DialogInterface.BUTTON_NEGATIVE); // 继续游戏
                    System.out.println("exit dialog: stayed, game finishing=" + game.isFinishing());
                    break;
                default:
                    System.out.println("unknown call " + call);
            }
            // Two seconds of looper time let one call's delayed work run before the next call
            // starts.
            pass(2);
        }
        System.out.println("== Unity received " + UnityPlayer.messages);
    }
}
