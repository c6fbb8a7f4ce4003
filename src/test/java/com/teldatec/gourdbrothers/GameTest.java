/*
 * JUnit tests of the game under Robolectric. Each one starts from GameStart.prepare() through
 * @Before and builds MainActivity. They check the messages Unity receives, the activities the game
 * starts, the native ad view, the ad server's reports and the WeChat requests sent. Tests that
 * swap a static Constants id put it back in finally, because the value is shared with the tests
 * that run later.
 */
package com.teldatec.gourdbrothers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fentalix.mobiadsdk.model.InterstitialActivity;
import com.fentalix.mobiadsdk.model.MobiAdSDK;
import com.fentalix.mobiadsdk.model.MobiNativeExpressView;
import com.fentalix.mobiadsdk.model.VideoViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Every Unity message checked here begins with this prefix.
     */
    private static final String U3D = "AndroidToU3d.";

    @Before
    public void setUp() {
        GameStart.prepare();
    }

    /**
     * An exact match against the whole message, arguments included.
     * received("OnCloseTopOnRewardVideo(1)") does not match the message ending in (0).
     */
    private static boolean received(String message) {
        return UnityPlayer.messages.contains(U3D + message);
    }

    @Test
    public void rewardVideoShownOnLoadThenAtOnceWhenReady() {
        MainActivity game = GameStart.build();
        game.toponAgent.showTopOnRewardVideo();
        // Thirty seconds of looper time go by before the started video activity is picked up.
        GameStart.pass(30);
        // closed before its end: no reward
        GameStart.started(VideoViewActivity.class).pause().stop().destroy();
        TestSdk.await(() -> received("OnCloseTopOnRewardVideo(0)"));
        // the close preloads the next video; once it is ready a show plays it at once
        TestSdk.await(MobiAdSDK::isRewardVideoAdReady);
        game.toponAgent.showTopOnRewardVideo();
        // There is no wait here. The started intent must already be recorded right after the show
        // call, or this assertion fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoViewActivity> video = Robolectric.buildActivity(VideoViewActivity.class, started).setup();
        GameStart.playToEnd(video.get());
        video.pause().stop().destroy();
        // It ends in 1 here because the video played to its end, where the first video closed
        // early gave 0.
        TestSdk.await(() -> received("OnCloseTopOnRewardVideo(1)"));
    }

    @Test
    public void failedRewardLoadReachesUnityWithItsCode() {
        String placementId = Constants.TOPON_VIDEO_ID;
        // A placement id that prepare() never mapped.
        Constants.TOPON_VIDEO_ID = "unmapped";
        try {
            GameStart.build();
        } finally {
            // It is restored even when build() throws, since later tests read the same static
            // field.
            Constants.TOPON_VIDEO_ID = placementId;
        }
        assertTrue(received("OnFailTopOnRewardVideo(4001)"));
    }

    @Test
    public void interstitialLoadsThenShows() {
        MainActivity game = GameStart.build();
        game.toponAgent.showInterstAd();
        assertNotNull(GameStart.started(InterstitialActivity.class).get());
    }

    @Test
    public void nativeAdOpensInAdContainerAndCloses() {
        MainActivity game = GameStart.build();
        game.toponAgent.openNativeAd();
        ViewGroup adView = (ViewGroup) ((ViewGroup) game.findViewById(com.hlw.mylibrary.R.id.ad_container)).getChildAt(0);
        TestSdk.await(() -> adView.getVisibility() == View.VISIBLE);
        // The native ad sits at the bottom of its FrameLayout parent.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);
        // The express view lies three levels down: the ad view's first child, then its
        // native_ad_media view, then that view's first child.
        View media = ((ViewGroup) adView.getChildAt(0)).findViewById(com.hlw.mylibrary.R.id.native_ad_media);
        View express = ((ViewGroup) media).getChildAt(0);
        assertTrue(express instanceof MobiNativeExpressView);
        // sized by the agent's native size
        assertEquals(adView.getLayoutParams().height, express.getLayoutParams().height);
        game.toponAgent.closeNativeAd();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void splashEndsWithAdsAndWithout() {
        MainActivity game = GameStart.build();
        GameStart.splash(game);
        assertTrue(received("OnSplashAdEnd(1)"));
        // Reports are logged by the ad server as "adId:type", so this looks for any report of type
        // 3.
        assertTrue(TestSdk.server().reports().stream().anyMatch(r -> r.endsWith(":3")));
        UnityPlayer.messages.clear();
        String senseId = Constants.NEOMOBI_SPLASHAD_ID;
        // The second splash asks for a different sense id and must still end with
        // OnSplashAdEnd(1).
        Constants.NEOMOBI_SPLASHAD_ID = "empty-1";
        try {
            GameStart.splash(game);
        } finally {
            Constants.NEOMOBI_SPLASHAD_ID = senseId;
        }
        assertTrue(received("OnSplashAdEnd(1)"));
    }

    @Test
    public void shareInstallChannelAndInviterReachUnity() {
        MainActivity game = GameStart.build();
        // The share-install code reads its params from this property, and finally clears it so
        // later tests do not see it.
        System.setProperty("shareinstall.params", "{\"channel\":\"ch7\",\"userId\":\"u42\"}");
        try {
            game.shareInstallAgent.getShareInstallParams();
            TestSdk.await(() -> received("OnReturnShareChannel(ch7)"));
            // The user id has to reach Unity before the channel does.
            assertTrue(UnityPlayer.messages.indexOf(U3D + "OnReturnShareUserId(u42)")
                    < UnityPlayer.messages.indexOf(U3D + "OnReturnShareChannel(ch7)"));
        } finally {
            System.clearProperty("shareinstall.params");
        }
    }

    @Test
    public void weChatLoginAndShareWithJpegThumbnail() {
        MainActivity game = GameStart.build();
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI api = game.wxAgent.wxApi;
        // The proxy records each sendReq argument and then forwards every call to the real api, so
        // the agent behaves as before.
        game.wxAgent.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    return method.invoke(api, args);
                });
        game.wxAgent.getWXLoginCode();
        game.wxAgent.shareToWX(1, "https://example.com/gourd", "title", "description");
        // Requests are listed in call order: index 0 is the login and index 1 is the share.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertTrue(share.checkArgs());
        byte[] thumb = share.message.thumbData;
        // 0xFF 0xD8 is the start-of-image marker that opens every JPEG stream.
        assertEquals((byte) 0xFF, thumb[0]);
        assertEquals((byte) 0xD8, thumb[1]);
        Bitmap bmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The thumbnail has been scaled so that neither side is over 150 px.
        assertTrue(bmp.getWidth() <= 150 && bmp.getHeight() <= 150);
    }

    @Test
    public void ztyLoginAtStartAndExitDialogOnBack() {
        MainActivity game = GameStart.build();
        // The login dialog is already showing when build() returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GameStart.click(DialogInterface.BUTTON_POSITIVE);
        game.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The negative button of the exit dialog closes the dialog and leaves the activity
        // running.
        GameStart.click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());
    }
}
