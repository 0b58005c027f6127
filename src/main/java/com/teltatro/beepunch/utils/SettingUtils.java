/*
 * Stores login, profile and first-launch data as typed key/value pairs through PreferencesUtils,
 * all in the single table named by TABLE_LOGIN. Each save and get pair shares one key constant.
 * The Java type of the value or fallback passed decides which PreferencesUtils overload runs, so a
 * key must be written and read with the same type. Getters pass a fallback of false, 0, 0L or an
 * empty string for data that has not been saved.
 */
package com.teltatro.beepunch.utils;

import android.content.Context;

/**
 *
 * 用户配置打包
 */
public class SettingUtils {
    /**
     * Every key below lives in this one table, so key names must stay unique across login, profile
     * and install data.
     */
    public static final String TABLE_LOGIN = "table_login";
    public static final String KEY_USER_ID = "user_id";                    // 用户ID
    public static final String KEY_ACCESS_TOKEN = "access_token";          // 本地token
    public static final String KEY_ACCESS_TYPE = "access_type";            // 登陆方式
    public static final String KEY_WX_OPEN_ID = "wx_open_id";              // 微信openID
    public static final String KEY_EXPIRE_IN = "expire_in";                // 过期时间
    public static final String KEY_NEW_COMER = "newcomer";                 // 是否是新用户
    public static final String KEY_UNIONID = "unionid";                    // unionid
    public static final String KEY_HEAD_IMG_URL = "head_img_url";          // 头像链接
    public static final String KEY_NICK_NAME = "nick_name";                // 昵称
    public static final String KEY_GENDER = "gender";                      // 性别
    public static final String KEY_LOGIN_TIME = "login_time";              // 登陆时间

    /**
     * Stored as a boolean that is set to true after the first launch, so its stored meaning is the
     * reverse of its name.
     */
    public static final String KEY_FIRST_INSTALL = "first_install"; // 第一次安装

    /**
     * 保存不是第一次打开
     * @param context    上下文
     */
    public static void saveNotFirstInstall(Context context) {
            // Writes true. Nothing in this class writes false, so the flag only moves from unset
            // to true.
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_FIRST_INSTALL, true);
    }

    /**
     * 判断是不是第一次安装打第一次打开
     *
     * @param context    上下文
     */
    public static boolean isNotFirstInstall(Context context) {
            // A fresh install has no stored value and reads the fallback false, which means this
            // is the first launch.
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_FIRST_INSTALL, false);
    }

    /**
     * 保存用户id
     *
     * @param context    上下文
     */
    public static void saveUserId(Context context, int userId) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_USER_ID, userId);
    }

    /**
     * 获取用户id
     *
     * @param context    上下文
     */
    public static int getUserId(Context context) {
            // Passes 0 as the fallback, so an id that was never saved and a saved id of 0 read the
            // same.
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_USER_ID, 0);
    }

    /**
     * 保存用户微信openid
     *
     * @param context    上下文
     */
    public static void saveWxOpenId(Context context, String wxOpenId) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_WX_OPEN_ID, wxOpenId);
    }

    /**
     * 获取用户微信openid
     *
     * @param context    上下文
     */
    public static String getWxOpenId(Context context) {
            // Passes an empty string as the fallback, so callers can test for "no openid" with an
            // empty-string check.
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_WX_OPEN_ID, "");
    }

    /**
     * 保存unionid
     *
     * @param context    上下文
     * @param unionId    unionid
     */
    public static void saveUnionId(Context context, String unionId) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_UNIONID, unionId);
    }

    /**
     * 获取unionid
     *
     * @param context    上下文
     */
    public static String getUnionId(Context context) {
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_UNIONID, "");
    }

    /**
     * 保存access_token
     *
     * @param context    上下文
     * @param accessToken token
     */
    public static void saveAccessToken(Context context, String accessToken) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * 获取access_token
     *
     * @param context    上下文
     */
    public static String getAccessToken(Context context) {
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_ACCESS_TOKEN, "");
    }

    /**
     * 保存过期时间
     *
     * @param context    上下文
     */
    public static void saveExpireIn(Context context, long expireIn) {
            // The long parameter selects the long overload, and getExpireIn reads the value back
            // with 0L so both sides use the same type.
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_EXPIRE_IN, expireIn);
    }

    /**
     * 获取过期时间
     *
     * @param context    上下文
     */
    public static long getExpireIn(Context context) {
            // Must pass 0L, not 0. An int fallback would select the int overload for a value that
            // was stored as long.
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_EXPIRE_IN, 0L);
    }

    /**
     * 保存登陆方式
     *
     * @param context    上下文
     */
    public static void saveAccessType(Context context, String accessType) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_ACCESS_TYPE, accessType);
    }

    /**
     * 获取登陆方式
     *
     * @param context    上下文
     */
    public static String getAccessType(Context context) {
            // The login method is kept as free text, and an empty string means none was saved.
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_ACCESS_TYPE, "");
    }

    /**
     * 保存是否是新用户
     *
     * @param context    上下文
     */
    public static boolean saveNewComer(Context context, int newcomerId) {
            // Unlike the other setters, this returns the boolean from
            // PreferencesUtils.setPreferences to the caller.
            return PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_NEW_COMER, newcomerId);
    }

    /**
     * 获取是否是新用户
     *
     * @param context    上下文
     */
    public static int getNewComer(Context context) {
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_NEW_COMER, 0);
    }

    /**
     * 保存登陆时间
     *
     * @param context    上下文
     */
    public static void saveLoginTime(Context context) {
            // Takes no time argument. It stores System.currentTimeMillis() at the moment of the
            // call, as a long.
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_LOGIN_TIME, System.currentTimeMillis());
    }

    /**
     * 获取登陆时间
     *
     * @param context    上下文
     */
    public static long getLoginTime(Context context) {
            // Returns 0L when no login has been recorded, so any elapsed-time check must treat 0
            // as never logged in.
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_LOGIN_TIME, 0L);
    }

    /**
     * 保存头像链接
     *
     * @param  context    上下文
     */
    public static void saveHeadImgUrl(Context context, String headImgUrl) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_HEAD_IMG_URL, headImgUrl);
    }

    /**
     * 获取头像链接
     *
     * @param context    上下文
     */
    public static String getHeadImgUrl(Context context) {
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_HEAD_IMG_URL, "");
    }

    /**
     * 保存用户昵称
     *
     * @param  context    上下文
     */
    public static void saveNickName(Context context, String nickName) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_NICK_NAME, nickName);
    }

    /**
     * 获取用户昵称
     *
     * @param context    上下文
     */
    public static String getNickName(Context context) {
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_NICK_NAME, "");
    }

    /**
     * 保存性别
     *
     * @param  context    上下文
     */
    public static void saveGender(Context context, int gender) {
            PreferencesUtils.setPreferences(context, TABLE_LOGIN, KEY_GENDER, gender);
    }

    /**
     * 获取性别
     *
     * @param context    上下文
     */
    public static int getGender(Context context) {
            // Gender is an int with fallback 0, so a value that was never saved and a stored 0
            // cannot be told apart.
            return PreferencesUtils.getPreference(context, TABLE_LOGIN, KEY_GENDER, 0);
    }
}
