/*
 * Robolectric tests that start the app from its launcher intent and check what launch sets up:
 * values in Constants, OkGo's client settings, and log lines from the analytics and crash
 * services. They also check that clicks on MainActivity's menu open other screens or start a
 * WeChat login.
 */
package com.teltatro.beepunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lzy.okgo.OkGo;
import com.teltatro.beepunch.activity.FullScreenWebViewActivity;
import com.teltatro.beepunch.activity.LauncherActivity;
import com.teltatro.beepunch.activity.MainActivity;
import com.teltatro.beepunch.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Starts whatever activity the package's launcher intent names, as the home screen would; the
     * assertions expect MainActivity.
     */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.teltatro.beepunch");
        return TestSupport.start(intent);
    }

    @Test
    public void startFillsConstantsAndSetsUpServices() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.getApplication() instanceof BeeApplication);

        assertEquals(101, Constants.version);
        assertEquals(101, Constants.versionCode);
        assertEquals("1.0.1", Constants.versionName);
        assertEquals("benzhan", Constants.channel);
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // Screen size must equal the activity's display metrics exactly, in pixels.
        assertEquals(metrics.widthPixels, Constants.screenWidth);
        assertEquals(metrics.heightPixels, Constants.screenHeight);
        assertEquals("android" + Build.VERSION.RELEASE, Constants.platform);

        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Timeouts are in milliseconds, so each of read, write and connect must be 60 s.
        assertEquals(60000, client.readTimeoutMillis());
        assertEquals(60000, client.writeTimeoutMillis());
        assertEquals(60000, client.connectTimeoutMillis());
        assertEquals(3, OkGo.getInstance().getRetryCount());

        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("Bugly").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("Beta").isEmpty());
        // get(2) fixes the order: MainActivity's onResume must be the third line logged under that
        // tag.
        assertEquals("onResume MainActivity", ShadowLog.getLogsForTag("MobclickAgent").get(2).msg);
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.item_webview).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenWebViewActivity.class.getName(), web.getComponent().getClassName());

        main.findViewById(R.id.item_launcher).performClick();
        Intent launcher = shadowOf(main).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // getExtras is null only if no extras were put, as with a null bundle passed to
        // IntentUtils.startActivity.
        assertNull(launcher.getExtras());

        // WeChat isn't installed here: the login fails at once, and MainActivity logs it.
        main.findViewById(R.id.item_wechat_login).performClick();
        // The failure is posted to the main looper, so the looper is idled until the line appears.
        // The message is where, code and text joined by commas.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("lgy").isEmpty());
        assertEquals("首页,-1,未安装微信", ShadowLog.getLogsForTag("lgy").get(0).msg);
    }
}
