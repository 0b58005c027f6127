// Stand-in for Bugly's Beta (an outside upgrade service): it only logs the call; no upgrade is found.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    public static void checkUpgrade(boolean manual, boolean silence) {
        Log.i("Beta", "checkUpgrade manual " + manual + " silence " + silence);
    }
}
