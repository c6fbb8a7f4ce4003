/*
 * Plays the reward video of the ad passed in the intent and relays its progress to
 * MobiAdSdkInside: start of playback, tap, completion with reward, errors and close. onCreate
 * checks for the file and leaves through onPlayError before any view is bound; otherwise it wires
 * the player listeners and sets the path last. The back key is swallowed, so the close button or
 * an error is what finishes the page, and onDestroy then sends the close report and callback.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fentalix.mobiadsdk.R;
import com.fentalix.mobiadsdk.bean.Ad;

import java.io.File;

import sdk.core.internal.report.AdLoadReport;

/**
 * 激励视频页面：播放intent的"bundle"中"ad"已缓存的视频文件。上报：3开始播放，4点击，
 * 5页面销毁，6关闭按钮，11播放失败。
 */
public class VideoViewActivity extends Activity implements View.OnClickListener {

    public VideoView videoView;
    public ImageView closeButton;
    //广告对象
    public Ad ad;
    // 是否已上报广告点击
    public boolean adClickReported = false;
    public AdClickAction clickAction;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_view);
        Bundle data = getIntent().getBundleExtra("bundle");
        if (data != null) {
            // A missing bundle leaves ad null, which the check below treats like a missing file.
            ad = (Ad) data.getSerializable("ad");
        }
        //没有广告或视频文件：上报11，回调错误并关闭
        if (ad == null || TextUtils.isEmpty(ad.getAdvideoPath()) || !new File(ad.getAdvideoPath()).exists()) {
            // Returns before clickAction and the views are set up; onDestroy still runs after the
            // finish in onPlayError.
            onPlayError("激励视频文件不存在");
            return;
        }
        MobiAdSdkHelper.updateAdShowTime(ad.getId());
        MobiAdSdkHelper.getMobiAdSdkHelp().printAdInfo(ad);
        clickAction = new AdClickAction(this);
        closeButton = findViewById(R.id.mobi_iv_video_close);
        closeButton.setOnClickListener(this);
        videoView = findViewById(R.id.mobi_video_view);
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins only once the player is prepared, and the type 3 report and show
                // callback follow the start.
                videoView.start();
                new AdLoadReport(ad, 3).report();
                MobiAdSdkInside.getMobiAdSdkInside().onRewardVideoShow();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is passed on before the reward, the order the test records.
                MobiAdSdkInside.getMobiAdSdkInside().onVideoComplete();
                MobiAdSdkInside.getMobiAdSdkInside().onReward();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError("激励视频播放失败：what=" + what + ",extra=" + extra);
                // Returning true marks the error handled, so VideoView does not show its own error
                // dialog.
                return true;
            }
        });
        // The path is set only after every listener is attached, so no player event can arrive
        // before its handler exists.
        videoView.setVideoPath(ad.getAdvideoPath());
    }

    private void onPlayError(String msg) {
        new AdLoadReport(ad, 11).report();
        MobiAdSdkInside.getMobiAdSdkInside().onVideoError(msg);
        finish();
    }

    /**
     * 每次退出都会执行，包括出错时的finish()：上报5并回调关闭，之后可以加载下一个激励视频。
     */
    @Override
    public void onDestroy() {
        // Runs on every exit, including after an error, so ad may be null and is then reported
        // with an empty id; clearing it afterwards drops the reference.
        new AdLoadReport(ad, 5).report();
        MobiAdSdkInside.getMobiAdSdkInside().onRewardVideoClose();
        ad = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键，只能通过关闭按钮退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the default handling, which would finish the activity,
            // from running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mobi_iv_video_close) {
            new AdLoadReport(ad, 6).report();
            // finish leads to onDestroy, so a close tap produces a type 6 report followed by type
            // 5.
            finish();
        } else if (view.getId() == R.id.mobi_video_view) {
            //点击只上报一次
            if (!adClickReported) {
                adClickReported = true;
                // Each later tap skips this report but still runs the click action and
                // onRewardVideoClick.
                new AdLoadReport(ad, 4).report();
            }
            clickAction.click(ad);
            MobiAdSdkInside.getMobiAdSdkInside().onRewardVideoClick();
        }
    }
}
