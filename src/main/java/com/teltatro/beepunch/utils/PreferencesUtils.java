/*
 * Thin wrappers over SharedPreferences in which each table name is its own private preferences
 * file. Setters write one key and return whether commit succeeded. Getters return the stored value
 * or the given default.
 */
package com.teltatro.beepunch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: one SharedPreferences file per table.
 */
public class PreferencesUtils {

    /**
     * Looked up again on every call; the platform caches SharedPreferences per name, so repeated
     * calls reach the same instance.
     */
    private static SharedPreferences table(Context context, String table) {
        return context.getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static boolean setPreferences(Context context, String table, String key, boolean value) {
        // commit writes synchronously and reports success, unlike apply, so callers wait on disk
        // I/O but learn the outcome.
        return table(context, table).edit().putBoolean(key, value).commit();
    }

    public static boolean setPreferences(Context context, String table, String key, int value) {
        return table(context, table).edit().putInt(key, value).commit();
    }

    public static boolean setPreferences(Context context, String table, String key, long value) {
        return table(context, table).edit().putLong(key, value).commit();
    }

    public static boolean setPreferences(Context context, String table, String key, String value) {
        return table(context, table).edit().putString(key, value).commit();
    }

    public static boolean getPreference(Context context, String table, String key, boolean defaultValue) {
        // A key stored under another type throws ClassCastException instead of returning the
        // default.
        return table(context, table).getBoolean(key, defaultValue);
    }

    public static int getPreference(Context context, String table, String key, int defaultValue) {
        return table(context, table).getInt(key, defaultValue);
    }

    public static long getPreference(Context context, String table, String key, long defaultValue) {
        return table(context, table).getLong(key, defaultValue);
    }

    public static String getPreference(Context context, String table, String key, String defaultValue) {
        return table(context, table).getString(key, defaultValue);
    }

    /**
     * 清空整张表
     */
    public static boolean clearPreferences(Context context, String table) {
        // Removes every key in that table's file; LoginServer.logout resets login state this way.
        return table(context, table).edit().clear().commit();
    }
}
