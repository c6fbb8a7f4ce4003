/*
 * Builds a banner ad view from an inflated layout and, once show has downloaded the ad's image,
 * hands the view itself to the listener through onBannerLoaded, after which the app places it in
 * its own container. show records the ad, checks for an id and an image URL, and starts the image
 * load. Every failure path goes through showError, which reports type 11, marks the ad as failed
 * and calls onBannerError. The picture and close buttons read the bannerAd field that show sets,
 * and destory clears that field, which the image callback checks so a late download does nothing
 * after teardown.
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

import androidx.annotation.NonNull;

import com.fentalix.mobiadsdk.R;
import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.bean.MobiAdSlot;
import com.fentalix.mobiadsdk.listener.MobiBannerAdListener;
import com.fentalix.mobiadsdk.util.ImageLoader.MyImageLoader;

import sdk.core.internal.report.AdLoadReport;

/**
 * Banner广告视图：图片加载完成后通过onBannerLoaded(this)交给应用，由应用放入自己的容器。
 */
public class MobiBannerView extends FrameLayout {
    public Activity bannerActivity;
    public MobiBannerAdListener mobiBannerAdListener;
    public MobiAdSlot bannerAdSlot;
    public Ad bannerAd;
    public ImageView mobi_iv_banner_pic;
    public ImageView mobi_iv_banner_close;
    public AdClickAction clickAction;
    /**
     * Set by the first picture tap so the type 4 report goes out once per view, while every tap
     * still runs the click action and onBannerClick.
     */
    public boolean isClicked = false;

    public MobiBannerView(@NonNull Activity bannerActivity, MobiAdSlot slot, MobiBannerAdListener listener) {
        super(bannerActivity);
        this.bannerActivity = bannerActivity;
        this.bannerAdSlot = slot;
        this.mobiBannerAdListener = listener;
        initBannerView();
    }

    private void initBannerView() {
        // Inflating with this as the root attaches the layout's children to the banner itself, so
        // it must come before the findViewById lookups below.
        LayoutInflater.from(bannerActivity).inflate(R.layout.mobi_banner_layout, this);
        clickAction = new AdClickAction(bannerActivity);
        mobi_iv_banner_pic = findViewById(R.id.mobi_iv_banner_pic);
        mobi_iv_banner_close = findViewById(R.id.mobi_iv_banner_close);
        mobi_iv_banner_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭按钮
                new AdLoadReport(bannerAd, 6).report();
                // Detaching before the callback means the listener sees the banner already out of
                // its container; unlike destory, the view keeps its ad, slot and listener.
                removeFromParent();
                if (mobiBannerAdListener != null) {
                    mobiBannerAdListener.onBannerClose();
                }
            }
        });
        mobi_iv_banner_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击只上报一次
                if (!isClicked) {
                    isClicked = true;
                    new AdLoadReport(bannerAd, 4).report();
                }
                clickAction.click(bannerAd);
                if (mobiBannerAdListener != null) {
                    mobiBannerAdListener.onBannerClick();
                }
            }
        });
    }

    /**
     * 展示广告
     */
    public void show(Ad bannerAd) {
        // Assigned before the null check so showError, which reads the field, reports against this
        // ad, or with an empty ad id when it is null.
        this.bannerAd = bannerAd;
        if (bannerAd == null) {
            showError("获取不到广告数据，bannerAd 为空。");
            return;
        }
        // Runs before the image checks, so an ad that fails them still has its show time updated
        // and its info printed.
        MobiAdSdkHelper.updateAdShowTime(bannerAd.getId());//更新广告展示时间
        MobiAdSdkHelper.getMobiAdSdkHelp().printAdInfo(bannerAd);//打印广告信息
        if (TextUtils.isEmpty(bannerAd.getAdimageUrl()) || TextUtils.isEmpty(bannerAd.getId())) {
            showError("获取不到广告图片");
            return;
        }
        // Passing true lets the loader reuse a cached bitmap for the same URL; the callback
        // arrives on the main thread, so views and listeners can be touched directly.
        MyImageLoader.getInstance().load(bannerAd.getAdimageUrl(), mobi_iv_banner_pic, true, new MyImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                //已销毁的视图不再回调
                if (MobiBannerView.this.bannerAd == null) {
                    return;
                }
                if (bitmap == null) {
                    showError("图片加载失败");
                } else {
                    // Only a decoded bitmap counts as shown: report type 3, then onBannerLoaded
                    // hands over this view before onBannerShow, the order the listener sees.
                    new AdLoadReport(MobiBannerView.this.bannerAd, 3).report();
                    if (mobiBannerAdListener != null) {
                        mobiBannerAdListener.onBannerLoaded(MobiBannerView.this);
                        mobiBannerAdListener.onBannerShow();
                    }
                }
            }
        });
    }

    /**
     * 上报失败11，记录失败的广告并回调
     */
    private void showError(String msg) {
        // Built before the null check, so even a missing ad is reported, with an empty ad id.
        new AdLoadReport(bannerAd, 11).report();
        if (bannerAd != null) {
            MobiAdSdkHelper.addFailAd(bannerAd.getId());//记录加载失败的广告
        }
        if (mobiBannerAdListener != null) {
            mobiBannerAdListener.onBannerError(msg);
        }
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 上报关闭5，移出容器并释放引用；重复调用不再上报
     */
    public void destory() {
        if (bannerAd != null) {
            new AdLoadReport(bannerAd, 5).report();
        }
        removeFromParent();
        if (bannerAdSlot != null) {
            // The slot is released together with the view and set to null so a second destory does
            // not release it again.
            bannerAdSlot.destory();
            bannerAdSlot = null;
        }
        bannerActivity = null;
        mobiBannerAdListener = null;
        clickAction = null;
        // Cleared last so the report above can still use the ad; afterwards any image load still
        // running returns early in its callback without reporting or calling back.
        bannerAd = null;
    }
}
