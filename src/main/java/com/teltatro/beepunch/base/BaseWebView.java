/*
 * WebView subclass for the app's H5 page. init turns on JavaScript and DOM storage for the page
 * and its bridge. syncCookie copies the stored login, the access token and the user id, into
 * cookies for one URL.
 */
package com.teltatro.beepunch.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.teltatro.beepunch.utils.SettingUtils;

/**
 * 承载h5页面的WebView
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面与桥接方法所需的设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(Activity activity) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * 把本地登录信息同步为该url的cookie
     */
    public void syncCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setCookie takes one name=value pair per call, hence two calls. With token tok1 and user
        // id 7, the URL's cookie holds both access_token=tok1 and user_id=7, in either order.
        cookieManager.setCookie(url, SettingUtils.KEY_ACCESS_TOKEN + "=" + SettingUtils.getAccessToken(context));
        cookieManager.setCookie(url, SettingUtils.KEY_USER_ID + "=" + SettingUtils.getUserId(context));
        // flush writes the cookies to storage now instead of waiting for the WebView's periodic
        // sync.
        cookieManager.flush();
    }
}
