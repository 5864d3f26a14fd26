/*
 * Holds fixed keys, UI texts and the SDK version, and builds the back-end endpoint URLs. Each URL
 * getter joins the base address with a path that ends in "sign=", so a caller can append a
 * signature straight after it.
 */
package com.dramerix.sdk.config;

/**
 * 常量
 */

public class Constants {

    public static final String ACTIVITY_WEB = "activity_web";
    public static final String WEB_ID_PRO_BAR = "wan_web_bar";
    public static final String WEB_ID_VIEW = "wan_webview";

    public static final String SDK_VERSION = "1.0.0";

    private static final String API_BASE = "https://api.sdkhost.example/v3";

    /**
     * The JVM system property "sdk.api.base", when set, points the SDK at another back end.
     */
    private static String getApiBase(){
        // This is read on each call and not cached, so a property set while the app runs takes
        // effect for the next URL built.
        return System.getProperty("sdk.api.base", API_BASE);
    }

    public static String getSdkTag(){
        return "fq";
    }
    public static String getLoginUrl(){
        // The result ends with "sign=". For example, with the default base, MRequest.post turns it
        // into ".../v3/ysdk/login?sign=<hash>" by plain concatenation.
        return getApiBase() + "/ysdk/login?sign=";
    }
    public static String getPayUrl(){
        return getApiBase() + "/ysdk/payinit?sign=";
    }
    public static String getPaySuccessUrl(){
        return getApiBase() + "/ysdk/paysuccess?sign=";
    }

    /**
     * The private constructor keeps this class from being instantiated, so it is used only through
     * its static members.
     */
    private Constants(){}

    public static final String SDK_AS_CONFIG_NAME = "wan_config";
    public static final String SDK_ASSETS_DIR_NAME = "splash_images";

    public static final String TOAST_SCREEN_SHOT_OK = "您的帐号信息已截图保存至手机相册！";
    public static final String TOAST_DOWNLOAD_ERROR = "下载出错，未知错误";
    public static final String STR_UPDATE = "游戏更新";
    public static final String STR_CANCEL = "取消";
    public static final String STR_DOWNLOAD = "游戏下载";

    public static final String CONFIG_NAME = "package_config";
    public static final String CONFIG_RATIO = "ratio";
    public static final String CONFIG_APP_KEY = "appKey";
    public static final String CONFIG_ENTRANCE_URL = "entrance_url";
    public static final String CONFIG_CHANNEL_ID = "channelAdId";


    public static final String JRTT_ENABLE = "jrtt_enable";
    public static final String JRTT_APP_NAME = "jrtt_appname";
    public static final String JRTT_APP_ID = "jrtt_appid";
    public static final String JRTT_CHANNEL = "jrtt_channel";

}
