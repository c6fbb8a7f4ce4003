/*
 * Talks to WeChat through its OpenSDK: it registers the app, starts a login authorization request,
 * and shares a webpage link with a thumbnail to a chat or to the timeline. init must run first,
 * because it sets both context and wxApi, which the other methods use without checks. shareToWX
 * builds the thumbnail bytes through bmpToByteArray.
 */
package com.teldatec.gourdbrothers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXAgent {
    private Context context;
    public IWXAPI wxApi;
    private static final int THUMB_SIZE = 150;

    //初始化
    public void init(Context mContext){
        this.context = mContext;
        wxApi = WXAPIFactory.createWXAPI(mContext, Constants.WX_APP_ID, false);
        wxApi.registerApp(Constants.WX_APP_ID);
    }

    //触发微信登陆回调
    public void getWXLoginCode(){
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the user-info scope; WeChat returns the state string with its
        // auth response so that the response can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    //分享消息到微信
    public void shareToWX(int idx,String webpageUrl,String title,String description){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), com.hlw.mylibrary.R.drawable.share);
        // Scales the share drawable to 150 x 150 and recycles the decoded original; bmpToByteArray
        // recycles the scaled copy.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // idx 0 shares to a chat session; any other value posts to the timeline.
        req.scene = idx == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Crops bmp to a square whose side is its shorter edge, taken from the top-left corner, and
     * encodes it as JPEG at quality 100. A 150 x 150 thumbnail stays whole, while a 200 x 100
     * bitmap keeps only its left 100 x 100 pixels.
     */
    public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        int i;
        int j;
        if (bmp.getHeight() > bmp.getWidth()) {
            i = bmp.getWidth();
            j = bmp.getWidth();
        } else {
            i = bmp.getHeight();
            j = bmp.getHeight();
        }

        // RGB_565 has no alpha channel, so any transparency in the source is lost.
        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);

        while (true) {
            localCanvas.drawBitmap(bmp, new Rect(0, 0, i, j), new Rect(0, 0, i, j), null);
            // With needRecycle true, the caller's bitmap is unusable after this call.
            if (needRecycle) bmp.recycle();
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            } catch (Exception e) {
            }
            i = bmp.getHeight();
            j = bmp.getHeight();
        }
    }
}
