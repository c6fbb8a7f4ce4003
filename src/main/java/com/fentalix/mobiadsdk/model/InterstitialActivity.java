/*
 * Displays a single interstitial ad over a transparent window. onCreate reads the Ad from the
 * intent, wires the close button and the image, and starts an asynchronous image load whose
 * callback sizes the image and reports the show. Taps on the image report a click and then,
 * depending on the ad's click type, start a storage-permission-gated APK download or open
 * WebViewActivity. Events are sent both to AdLoadReport and to the MobiAdSdkInside singleton's
 * interstitial callbacks. onDestroy nulls ad, and the image callback checks ad so that it does not
 * report a show after the screen has closed.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentalix.mobiadsdk.R;
import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.util.ImageLoader.MyImageLoader;

import java.util.List;

import adsdk.core.impl.net.download.ApkDownloader;
import adsdk.core.impl.util.ScreenUtils;
import adsdk.core.impl.util.permission.PermissionCallback;
import adsdk.core.impl.util.permission.PermissionGroup;
import adsdk.core.impl.util.permission.Permissions;
import sdk.core.internal.report.AdLoadReport;
import sdk.core.internal.util.LogUtil;

/**
 * Shows one interstitial ad passed as the serialized "ad" in the intent's "bundle" extra. It
 * reports events through AdLoadReport codes: 3 shown, 4 clicked, 5 destroyed, 6 close button, 11
 * failure.
 */
public class InterstitialActivity extends Activity implements View.OnClickListener {

    public ImageView adImageView;
    //广告对象
    public Ad ad;
    public ImageView closeButton;
    /**
     * Set only once storage permission is fully granted and the download has begun, so taps made
     * before the grant request the permission again.
     */
    public boolean apkDownloadStarted = false;
    // 是否已上报广告点击
    public boolean adClickReported = false;
    /**
     * Kept as a field so the downloader is referenced after downloadApk's callback returns.
     */
    public ApkDownloader downloader;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_interstitial);
        //初始化数据
        Intent backIntent = getIntent();
        Bundle data = backIntent.getBundleExtra("bundle");
        if (data != null) {
            //附件数据
            ad = (Ad) data.getSerializable("ad");
            MobiAdSdkHelper.updateAdShowTime(ad.getId());
            MobiAdSdkHelper.getMobiAdSdkHelp().printAdInfo(ad);
        } else {
            //上报广告异常11，失败时bundle=null
            new AdLoadReport(ad, 11).report();
            // At this point ad is still null, so the failure report above carries no ad. finish()
            // still leads to onDestroy, which sends its close report.
            MobiAdSdkInside.getMobiAdSdkInside().onInterstitialAdLoadfail("插屏广告异常bundle=null");
            finish();
            return;
        }
        //设置透明背景
        try {
            getWindow().setBackgroundDrawableResource(R.color.lucency);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Touches outside the window do not dismiss the ad, and onKeyDown swallows Back, so the
        // close button is the user's way out.
        setFinishOnTouchOutside(false);
        //设置关闭按钮
        closeButton = this.findViewById(R.id.mobi_iv_close);
        closeButton.setOnClickListener(this);
        //广告图片
        adImageView = this.findViewById(R.id.mobi_interstial_pic);
        adImageView.setOnClickListener(this);
        //加载图片
        loadAdImage();
    }

    @Override
    public void onDestroy() {
        //上报广告关闭
        new AdLoadReport(ad, 5).report();
        MobiAdSdkInside.getMobiAdSdkInside().onInterstitialAdClose();
        // Clearing ad makes a late image callback take its failure branch instead of reporting a
        // show.
        adImageView = null;
        ad = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back so it never reaches super and cannot finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void loadAdImage() {
        MyImageLoader.getInstance().load(ad.getAdimageUrl(), adImageView, true, new MyImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // The image can arrive after onDestroy has nulled ad. In that case the load is
                // reported as failed rather than shown.
                if (ad != null) {
                    displayAdBitmap(InterstitialActivity.this, adImageView, bitmap);
                    //上面是插屏加载广告，这里是展示广告
                    new AdLoadReport(ad, 3).report();
                    MobiAdSdkInside.getMobiAdSdkInside().onInterstitialAdShow();
                } else {
                    //广告加载失败
                    MobiAdSdkInside.getMobiAdSdkInside().onInterstitialAdLoadfail("");
                }

            }
        });
    }

    /**
     * 适配图片大小
     *
     * @param adIcon
     * @param bitmap
     */
    public final void fitBitmapToView(final ImageView adIcon, final Bitmap bitmap) {
        if (adIcon != null && bitmap != null) {
            // Posted so that it runs after layout, when adIcon.getWidth() returns the measured
            // width instead of 0.
            adIcon.post(new Runnable() {
                @Override
                public void run() {
                    int width = adIcon.getWidth();
                    int displayWidth = ScreenUtils.getScreenWidth(InterstitialActivity.this);
                    int bwidth = bitmap.getWidth();
                    int bheight = bitmap.getHeight();
                    // Scales the bitmap height to the view width, multiplying before dividing to
                    // keep precision. For a 600x400 bitmap in a view 1000 wide this gives
                    // 400*1000/600 = 666.
                    int height = bheight * width / bwidth;
                    // Height is clamped to between 100 and half the screen width. On a 1080-wide
                    // screen, 666 becomes 540, and a 1200x100 bitmap (83) is raised to 100.
                    if (height < 100) {
                        height = 100;
                    } else if (height > displayWidth / 2) {
                        height = displayWidth / 2;
                    }
                    ViewGroup.LayoutParams localLayoutParams = adIcon.getLayoutParams();
                    localLayoutParams.width = width;
                    localLayoutParams.height = height;
                    adIcon.setLayoutParams(localLayoutParams);
                    adIcon.setImageBitmap(bitmap);
                }
            });
        } else {
            // A missing view or bitmap is reported as failure code 11, and the ad id is recorded
            // through MobiAdSdkHelper.addFailAd.
            new AdLoadReport(ad, 11).report();
            MobiAdSdkHelper.addFailAd(ad.getId());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mobi_iv_close) {
            //关闭广告页面
            new AdLoadReport(ad, 6).report();
            // finish() triggers onDestroy, so a close by button sends report 6 here and then
            // report 5 and onInterstitialAdClose.
            finish();
        } else if (view.getId() == R.id.mobi_interstial_pic) {
            //如果没有上报，上报广告点击事件
            if (!adClickReported) {
                adClickReported = true;
                new AdLoadReport(ad, 4).report();
            }
            String adclickType = ad.getAdclickType();
            // Click types are compared as strings: "1" downloads, "2" opens the return URL in a
            // web page, and "3" and any other value do nothing beyond the click notification
            // below.
            if ("1".equals(adclickType) && !apkDownloadStarted) {
                // 安卓原生-1点击直接下载apk 
                downloadApk();
            } else if ("2".equals(adclickType)) {
                // 安卓原生-2打开h5页面 
                openH5Page(ad.getAdreturnUrl());
            } else if ("3".equals(adclickType)) {
                // 安卓原生-3分发中心实现 
            }
            //通知点击
            MobiAdSdkInside.getMobiAdSdkInside().onInterstitialAdClick();
        }
    }

    /**
     * 下载安装
     */
    public final void downloadApk() {
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermission, boolean never) {
                // never means the user chose not to be asked again, so only the settings screen
                // can grant the permission.
                if (never) {
                    Permissions.openSettings(InterstitialActivity.this);
                } else {
                    Toast.makeText(MobiAdSdkInside.aContext, "权限拒绝，将无法下载应用。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGranted(List<String> grantedPermission, boolean all) {
                // A partial grant is treated like a denial and opens settings without starting the
                // download.
                if (all) {
                    //下载
                    apkDownloadStarted = true;
                    downloader = new ApkDownloader();
                    // The download is tied to MobiAdSdkInside.interstitialActivity rather than to
                    // this instance.
                    downloader.download(ad.getAddownUrl(), null, MobiAdSdkInside.interstitialActivity);
                    Toast.makeText(MobiAdSdkInside.aContext, "开始下载APK", Toast.LENGTH_LONG).show();
                } else {
                    Permissions.openSettings(InterstitialActivity.this);
                }
            }
        };
        // 不区分API的权限执行
        Permissions.with(this).permission(PermissionGroup.STORAGE)
                .request(permissionCallback);
    }

    /**
     * 打开webview页面，返回原生页面
     *
     * @param advurl
     */
    public final void openH5Page(String advurl) {
        LogUtil.log("跳转H5页面：path=" + advurl);
        // A null or empty URL is ignored. Otherwise WebViewActivity is started on top, leaving
        // this ad screen beneath it in the back stack.
        if (!TextUtils.isEmpty(advurl)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", advurl);
            startActivity(intent);
        }
    }

    /**
     * 适配/初始化广告图片大小
     *
     * @param adImageView
     * @param resourcebitmap 图片
     */
    public static void displayAdBitmap(final InterstitialActivity activity, ImageView adImageView, Bitmap resourcebitmap) {
        // Static entry point used from the image callback; it simply forwards to the instance's
        // fitBitmapToView.
        activity.fitBitmapToView(adImageView, resourcebitmap);
    }

}
