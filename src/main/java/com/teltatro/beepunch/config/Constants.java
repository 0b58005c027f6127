/*
 * Holds app-wide settings as static fields. These are fixed SDK keys and WeChat endpoint URLs,
 * plus mutable device and build details that BeeApplication.initInfo overwrites at startup.
 */
package com.teltatro.beepunch.config;

public class Constants {
    public static final String UM_APPKEY="YOUR_UM_APPKEY";

    //微信参数
    public static final String WEIXIN_APPID="YOUR_WEIXIN_APPID";
    public static final String WEIXIN_PARTNER_ID="YOUR_WEIXIN_PARTNER_ID";
    //商户的API密钥
    public static final String WEIXIN_API_KEY="YOUR_WEIXIN_API_KEY";
    public static final String WEIXIN_SIGN="YOUR_WEIXIN_SIGN";
    public static final String WEIXIN_SECRET="YOUR_WEIXIN_SECRET";
    //获取用户信息的地址
    public static String WEIXIN_USER_INFO_URL="https://api.weixin.qq.com/sns/userinfo";

    //Bugly
    public static final String BUGLY_APPKEY="YOUR_BUGLY_APPKEY";
    public static final String BUGLY_APPID="YOUR_BUGLY_APP_ID";

    //基础信息
    public static String platform="android";
    public static String channel="1";
    public static int version=100;
    public static int screenWidth=0;
    public static int screenHeight=0;
    public static String versionName="1.0.0";
    public static int versionCode =100;

    //微信Token
    public static String WEIXIN_AUTHORIZE_Token="https://api.weixin.qq.com/sns/oauth2/access_token";
}
