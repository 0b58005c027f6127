// Stand-in for Tencent Bugly (an outside crash report service): it only logs the call.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
        Log.i("Bugly", "init " + appId + " debug " + debug);
    }
}
