package com.teldatec.gourdbrothers;

/**
 * The game's ids: TopOn app and placements, the MobiAdSDK app and splash sense id, WeChat.
 */
public class Constants {
    //调试模式
    public static boolean isDebug = true;
    //TopOn
    public static String TOPON_APP_ID = "gourd_topon_app";
    public static String TOPON_APP_KEY = "gourd_topon_key";
    //激励视频
    public static String TOPON_VIDEO_ID = "gourd_reward_video";
    //插屏
    public static String TOPON_INTERSTAD_ID = "gourd_interstitial";
    //开屏
    public static String TOPON_SPLASHAD_ID = "gourd_splash";
    //原生
    public static String TOPON_NATIVEDAD_ID = "gourd_native";
    //MobiAdSDK 开屏
    public static String NEOMOBI_APP_ID = "demo-app";
    public static String NEOMOBI_APP_KEY = "demo-key";
    public static String NEOMOBI_SPLASHAD_ID = "splash-1";
    //微信
    public static String WX_APP_ID = "wx_gourd_brothers";
}
