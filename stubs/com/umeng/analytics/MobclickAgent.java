// Stand-in for Umeng's MobclickAgent (an outside analytics service): it only logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.i("MobclickAgent", "setCatchUncaughtExceptions " + enabled);
    }

    public static void setSessionContinueMillis(long millis) {
        Log.i("MobclickAgent", "setSessionContinueMillis " + millis);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }
}
