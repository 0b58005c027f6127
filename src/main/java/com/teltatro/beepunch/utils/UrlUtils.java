/*
 * Builds the common query string for page requests from Constants and the stored login. Each value
 * is encoded, and the pairs are joined by &.
 */
package com.teltatro.beepunch.utils;

import android.content.Context;
import android.net.Uri;

import com.teltatro.beepunch.config.Constants;

/**
 * 网页请求的公共参数
 */
public class UrlUtils {

    /**
     * 基础信息和登录用户, 拼成 key=value&... , value已编码
     */
    public static String getNormalParams(Context context) {
        StringBuilder params = new StringBuilder();
        append(params, "platform", Constants.platform);
        append(params, "channel", Constants.channel);
        append(params, "version", Constants.version);
        append(params, "versionName", Constants.versionName);
        append(params, "versionCode", Constants.versionCode);
        append(params, "screenWidth", Constants.screenWidth);
        append(params, "screenHeight", Constants.screenHeight);
        append(params, SettingUtils.KEY_USER_ID, SettingUtils.getUserId(context));
        append(params, SettingUtils.KEY_ACCESS_TOKEN, SettingUtils.getAccessToken(context));
        return params.toString();
    }

    private static void append(StringBuilder params, String key, Object value) {
        // The separator is added only once something is already there, so the string never starts
        // with &.
        if (params.length() > 0) {
            params.append('&');
        }
        // Uri.encode escapes spaces and reserved characters, e.g. token "a b&c" becomes a%20b%26c.
        // String.valueOf lets ints pass as text and turns a null value into "null".
        params.append(key).append('=').append(Uri.encode(String.valueOf(value)));
    }
}
