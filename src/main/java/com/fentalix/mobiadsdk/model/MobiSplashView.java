/*
 * Shows a full-screen splash ad inside this FrameLayout. The constructor inflates the layout and
 * wires the skip and image click handlers. show(Ad) checks the ad and calls onSplashLoaded, then
 * loadSplashAd starts the countdown and loads the image asynchronously, reporting either a show or
 * an error. The countdown's end or a skip tap calls onSplashClose and then destory, which releases
 * the slot, empties the container, cancels the timer and drops its references. The timer exists
 * only after a successful show, and onPause/onResume act on it only when it is non-null.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalix.mobiadsdk.R;
import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.listener.MobiSplashAdListener;
import com.fentalix.mobiadsdk.util.ImageLoader.MyImageLoader;

import adsdk.internal.core.util.SplashCountdown;
import sdk.core.internal.report.AdLoadReport;

public class MobiSplashView extends FrameLayout {
    public Activity splashActivity;
    public MobiSplashAdListener mobiSplashAdListener;
    public ViewGroup splashContainerView;
    public MobiAdSlot splashAdSlot;
    public Ad splashAd;
    public SplashCountdown timer;
    /**
     * Starts at 5 and is passed to the countdown; each tick overwrites it with the remaining
     * seconds, and onPause reads it to avoid pausing once it reaches 0.
     */
    public int totalTime = 5;
    public ImageView mobi_iv_splash_pic;
    public TextView mobi_tv_skip;
    public AdClickAction clickAction;
    /**
     * Limits the click report to the first tap on this view, while clickAction and onSplashClick
     * still run on every tap.
     */
    public boolean isClicked = false;

    public MobiSplashView(@NonNull Activity splashActivity, MobiAdSlot slot, MobiSplashAdListener listener) {
        super(splashActivity);
        this.splashActivity = splashActivity;
        this.splashAdSlot = slot;
        this.mobiSplashAdListener = listener;
        initSplashView();
    }

    private void initSplashView() {
        // Inflating with this as the root attaches the layout's children directly, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(splashActivity).inflate(R.layout.mobi_splash_layout, this);
        clickAction = new AdClickAction(splashActivity);
        mobi_iv_splash_pic = findViewById(R.id.mobi_iv_splash_pic);
        mobi_tv_skip = findViewById(R.id.mobi_tv_skip);
        mobi_tv_skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before destory runs, because destory sets splashAd to null.
                new AdLoadReport(splashAd, 6).report();
                // Skip ends the splash like the countdown's end: onSplashClose once, then destory.
                timer.cancel();
                if (mobiSplashAdListener != null) {
                    mobiSplashAdListener.onSplashClose();
                    mobiSplashAdListener = null;
                }
                MobiSplashView.this.destory();
            }
        });
        mobi_iv_splash_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, three taps give one report but three click actions and three
                // onSplashClick calls.
                if (!isClicked) {
                    isClicked = true;
                    new AdLoadReport(splashAd, 4).report();
                }
                clickAction.click(splashAd);
                if (mobiSplashAdListener != null) {
                    mobiSplashAdListener.onSplashClick();
                }
            }
        });
    }

    private void loadSplashAd() {
        // The countdown starts before the image arrives, so download time counts against the
        // display time. The container is kept so that destory can clear it.
        startTimer(totalTime);
        splashContainerView = splashAdSlot.getViewGroup();
        MyImageLoader.getInstance().load(splashAd.getAdimageUrl(), mobi_iv_splash_pic, true, new MyImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // splashAd is null here only if destory already ran, because show(null) returns
                // before loadSplashAd. In that case only a generic error is sent.
                if (splashAd != null) {
                    if (bitmap == null) {
                        new AdLoadReport(splashAd, 11).report();
                        if (mobiSplashAdListener != null) {
                            mobiSplashAdListener.onSplashError("图片加载失败");
                        }
                        if (splashAd != null) {
                            MobiAdSdkHelper.addFailAd(splashAd.getId());//记录加载图片失败的广告
                        }
                    } else {
                        // The bitmap is set and onSplashShow is called only on a successful load.
                        mobi_iv_splash_pic.setImageBitmap(bitmap);
                        new AdLoadReport(splashAd, 3).report();
                        if (mobiSplashAdListener != null) {
                            mobiSplashAdListener.onSplashShow();
                        }
                    }
                } else {
                    if (mobiSplashAdListener != null) {
                        mobiSplashAdListener.onSplashError("开屏广告加载失败");
                    }
                }
            }

        });
    }

    private void startTimer(int seconds) {
        //---开启倒计时
        timer = new SplashCountdown(seconds, 10 * 1000, new SplashCountdown.TickListener() {
            @Override
            public void onTick(int time) {
                // For example, a tick with 3 stores 3, and the label reads 跳过广告3s.
                totalTime = time;
                // destory nulls this view, so a tick that arrives after it must not touch the
                // label.
                if (mobi_tv_skip != null) {
                    mobi_tv_skip.setText("跳过广告" + totalTime + "s");
                }
            }

            @Override
            public void onFinish() {
                if (mobiSplashAdListener != null) {
                    mobiSplashAdListener.onSplashClose();
                    mobiSplashAdListener = null;
                }
                MobiSplashView.this.destory();//倒计时结束的时候，广告视图关闭
            }
        });
        timer.start();
    }

    /**
     * Reports first, while splashAd is still set. A second call finds every field already null or
     * cleared and does nothing more.
     */
    public void destory() {
        if (splashAd != null) {
            new AdLoadReport(splashAd, 5).report();
        }
        if (splashAdSlot != null) {
            splashAdSlot.destory();
            splashAdSlot = null;
        }
        if (splashContainerView != null) {
            splashContainerView.removeAllViews();
            splashContainerView = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mobi_iv_splash_pic = null;
        mobi_tv_skip = null;
        splashActivity = null;
        splashAd = null;
    }

    public void onPause() {
        // Pauses only while seconds remain and a countdown exists.
        if (totalTime > 0 && timer != null) {
            timer.pause();
        }
    }

    public void onResume() {
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * 展示广告
     */
    public void show(Ad splashAd) {
        this.splashAd = splashAd;
        if (splashAd == null) {
            new AdLoadReport(splashAd, 11).report();
            if (mobiSplashAdListener != null) {
                //---回调失败信息
                mobiSplashAdListener.onSplashError("获取不到广告数据，splashAd 为空。");
            }
            return;
        } else {
            // Show time and ad info are recorded for any non-null ad, even one the check below
            // rejects.
            MobiAdSdkHelper.updateAdShowTime(splashAd.getId());//更新广告展示时间
            MobiAdSdkHelper.getMobiAdSdkHelp().printAdInfo(this.splashAd);//打印广告信息
        }

        // Both an image URL and an id are required. If either is empty, no countdown starts, so
        // nothing here closes the view on its own.
        if (TextUtils.isEmpty(this.splashAd.getAdimageUrl()) || TextUtils.isEmpty(this.splashAd.getId())) {
            new AdLoadReport(splashAd, 11).report();
            if (mobiSplashAdListener != null) {
                //---回调失败信息
                mobiSplashAdListener.onSplashError("获取不到广告图片");
            }
            MobiAdSdkHelper.addFailAd(splashAd.getId());//记录加载失败的广告
        } else {
            if (mobiSplashAdListener != null) {
                //---回调广告加载成功
                mobiSplashAdListener.onSplashLoaded(this);
            }
            loadSplashAd();
        }
    }
}
