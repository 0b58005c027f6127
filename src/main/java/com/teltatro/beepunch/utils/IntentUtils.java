/*
 * Starts an activity by explicit class, copying extras into the intent only when a bundle is
 * given.
 */
package com.teltatro.beepunch.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * 打开页面, bundle可为null
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
