/*
 * Holds the server hosts, the endpoint URLs built from them, error codes, the numeric event codes
 * used for interstitial, native express and reward video callbacks, the SDK version and two debug
 * flags. All fields are public and static, and all but LOGTAG are non-final, so any of them can be
 * reassigned at run time. DEBUG and HTTP_DEBUG have no initializer, so they start at 0.
 */
package com.fentalix.mobiadsdk.config;

public class Constants {
    //域名
    public static String INTERFACE_SERVER_HOST = "https://api.adserver.example";
    /**
     * The url_ fields below are built by concatenation once, when the class initializes, so
     * reassigning either host field afterwards does not change them.
     */
    public static String REPORT_SERVER_HOST = "https://result.adserver.example";
    //签名debug模式
    public static String SIGN_DEBUG = "NEO_DEBUG";
    //日志
    public static final String LOGTAG = "mobisdklog";
    //系统错误
    public static int ERROR_CODE_SYS = -1;
    //网络错误
    public static int ERROR_CODE_NET = -2;
    //解析错误
    public static int ERROR_PARSE_RSP = -3;
    //激活
    public static String url_activate = INTERFACE_SERVER_HOST + "/rocad-api/neomobi/api/init";
    //广告
    public static String url_get_adsense = INTERFACE_SERVER_HOST + "/rocad-api/neomobi/api/getAdsense";
    //上报
    public static String url_report = REPORT_SERVER_HOST + "/rocad-api/neomobi/api/report";
    //插屏广告回调
    // 广告加载完毕 
    public static int INTERSTITIAL_LOADED = 50000;
    // 广告展示
    public static int INTERSTITIAL_LOAD_SHOW = 50001;
    // 广告加载失败
    public static int INTERSTITIAL_LOAD_FAIL = 50002;
    //点击广告
    public static int INTERSTITIAL_CLICK = 50003;
    // 关闭广告
    public static int INTERSTITIAL_CLOSE = 50004;
    //信息流广告回调 
    public static int NATIVEEXPPRESS_CLOSE = 70002;
    //视频广告激励回调
    // 广告展示
    public static int ONREWARDVIDEOSHOW = 60001;
    //点击广告
    public static int ONREWARDVIDEOCLICK = 60002;
    /**
     * Reward video closed. The code ranges are 5000x for interstitial, 6000x for reward video and
     * 7000x for native express.
     */
    public static int ONREWARDVIDEOCLOSE = 60003;
    //视频播放结束
    public static int ONVIDEOCOMPLETE = 60004;
    //视频播放失败
    public static int ONVIDEOERROR = 60005;
    //达到激励条件
    public static int ONVIDEOREWARD = 60006;
    //SDK版本
    public static String SDK_VERSION = "1.0.0";
    //Debug模式
    public static int DEBUG;
    //HTTP调试模式
    public static int HTTP_DEBUG;

}
