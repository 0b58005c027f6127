/*
 * Reads this app's own package data through PackageManager, always using the app's own package
 * name. Both lookups print the stack trace and return null when the name lookup fails.
 */
package com.teltatro.beepunch.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class InforUtils {

    /**
     * 本应用的PackageInfo, 读不到时为null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取application下的meta-data, 没有时为null
     */
    public static String getMetaDataFromApp(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so it is checked before
            // get. String.valueOf turns numbers or booleans stored there into text, e.g. an
            // integer 5 becomes "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
