/*
 * Builds a native express ad view sized from the slot, loads the ad's image and hands the view to
 * the show listener through onNativeExpressShow, after which the app adds it to a container. The
 * constructor reads the slot's size before inflating, so the slot must not be null. show stores
 * the ad and sends a missing ad, id or image URL to showError, which reports type 11, records the
 * failed ad and calls onNativeExpressShowError. Picture taps report a click once and open the ad;
 * the close button detaches the view and then calls MobiAdSdkInside's closeNativeExpressAd.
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
import com.fentalix.mobiadsdk.listener.MobiShowNativeExpressAdListener;
import com.fentalix.mobiadsdk.util.ImageLoader.MyImageLoader;

import sdk.core.internal.report.AdLoadReport;

/**
 * 原生模板广告视图：大小取广告容器的模板宽高（像素，0为铺满父容器），图片加载完成后通过
 * onNativeExpressShow(this)交给应用。
 */
public class MobiNativeExpressView extends FrameLayout {
    public Activity nativeExpressActivity;
    public MobiShowNativeExpressAdListener mobiShowNativeExpressAdListener;
    public MobiAdSlot nativeExpressAdSlot;
    public Ad nativeExpressAd;
    public ImageView mobi_iv_native_pic;
    public ImageView mobi_iv_native_close;
    public AdClickAction clickAction;
    /**
     * Guards the type 4 report so only the first picture tap sends it; later taps still run the
     * click action and onNativeExpressClick.
     */
    public boolean isClicked = false;

    public MobiNativeExpressView(@NonNull Activity activity, MobiAdSlot slot, MobiShowNativeExpressAdListener listener) {
        super(activity);
        this.nativeExpressActivity = activity;
        this.nativeExpressAdSlot = slot;
        this.mobiShowNativeExpressAdListener = listener;
        initNativeExpressView();
    }

    private void initNativeExpressView() {
        // Sizes are used as given, in pixels; zero or negative becomes MATCH_PARENT, so width 300
        // with height 0 gives 300 by MATCH_PARENT, as the test checks.
        int width = nativeExpressAdSlot.getExpressViewWidth();
        int height = nativeExpressAdSlot.getExpressViewHeight();
        // The params are set on the view before it has a parent, so a container that adds it
        // without params of its own keeps this size.
        setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflation follows the sizing and must precede the findViewById calls that need the
        // inflated children.
        LayoutInflater.from(nativeExpressActivity).inflate(R.layout.mobi_native_express_layout, this);
        clickAction = new AdClickAction(nativeExpressActivity);
        mobi_iv_native_pic = findViewById(R.id.mobi_iv_native_pic);
        mobi_iv_native_close = findViewById(R.id.mobi_iv_native_close);
        mobi_iv_native_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭按钮
                new AdLoadReport(nativeExpressAd, 6).report();
                // closeAd runs first, so the view is already out of its container by the time the
                // SDK's close handling runs.
                closeAd();
                MobiAdSdkInside.getMobiAdSdkInside().closeNativeExpressAd();
            }
        });
        mobi_iv_native_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击只上报一次
                if (!isClicked) {
                    isClicked = true;
                    new AdLoadReport(nativeExpressAd, 4).report();
                }
                clickAction.click(nativeExpressAd);
                if (mobiShowNativeExpressAdListener != null) {
                    mobiShowNativeExpressAdListener.onNativeExpressClick();
                }
            }
        });
    }

    /**
     * 展示广告
     */
    public void show(Ad nativeExpressAd) {
        // Stored before validation so showError reports against this ad, or with an empty id when
        // it is null.
        this.nativeExpressAd = nativeExpressAd;
        if (nativeExpressAd == null) {
            showError("获取不到广告数据，nativeExpressAd 为空。");
            return;
        }
        MobiAdSdkHelper.updateAdShowTime(nativeExpressAd.getId());//更新广告展示时间
        MobiAdSdkHelper.getMobiAdSdkHelp().printAdInfo(nativeExpressAd);//打印广告信息
        if (TextUtils.isEmpty(nativeExpressAd.getAdimageUrl()) || TextUtils.isEmpty(nativeExpressAd.getId())) {
            showError("获取不到广告图片");
            return;
        }
        // A cached bitmap for the same URL is reused; the callback arrives on the main thread.
        MyImageLoader.getInstance().load(nativeExpressAd.getAdimageUrl(), mobi_iv_native_pic, true, new MyImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A null bitmap means the download or decode failed; only a real bitmap leads to
                // the type 3 report and to onNativeExpressShow with this view.
                if (bitmap == null) {
                    showError("图片加载失败");
                } else {
                    new AdLoadReport(MobiNativeExpressView.this.nativeExpressAd, 3).report();
                    if (mobiShowNativeExpressAdListener != null) {
                        mobiShowNativeExpressAdListener.onNativeExpressShow(MobiNativeExpressView.this);
                    }
                }
            }
        });
    }

    /**
     * 上报失败11，记录失败的广告并回调
     */
    private void showError(String msg) {
        new AdLoadReport(nativeExpressAd, 11).report();
        if (nativeExpressAd != null) {
            MobiAdSdkHelper.addFailAd(nativeExpressAd.getId());//记录加载失败的广告
        }
        if (mobiShowNativeExpressAdListener != null) {
            mobiShowNativeExpressAdListener.onNativeExpressShowError(msg);
        }
    }

    /**
     * 关闭广告：从父容器移除
     */
    public void closeAd() {
        // Only detaches the view; the ad, slot and listener stay referenced, and a view with no
        // parent is left as it is.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
