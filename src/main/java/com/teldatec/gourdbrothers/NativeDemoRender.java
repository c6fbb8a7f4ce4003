/*
 * Renders a TopOn native ad by inflating a layout and putting the ad's media view into its
 * native_ad_media frame, which is then kept as the view to bind clicks to.
 */
package com.teldatec.gourdbrothers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * TopOn renderer of the native ad: a layout holding the ad's media view.
 */
public class NativeDemoRender implements ATNativeAdRenderer<CustomNativeAd> {
    private Context mContext;
    private View mClickView;

    public NativeDemoRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Inflates with the constructor's context rather than the one passed in, and with no
        // parent, so the caller decides where the view goes.
        return LayoutInflater.from(mContext).inflate(com.hlw.mylibrary.R.layout.native_ad_render, null);
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        FrameLayout mediaLayout = view.findViewById(com.hlw.mylibrary.R.id.native_ad_media);
        // Clearing first lets the same layout be rendered again without stacking media views; a
        // null media view leaves the frame empty.
        mediaLayout.removeAllViews();
        View mediaView = ad.getAdMediaView();
        if (mediaView != null) {
            mediaLayout.addView(mediaView);
        }
        mClickView = mediaLayout;
    }

    //绑定点击事件的View
    public View getClickView() {
        return mClickView;
    }
}
