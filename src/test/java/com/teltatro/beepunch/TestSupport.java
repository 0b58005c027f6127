package com.teltatro.beepunch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.teltatro.beepunch.activity.FullScreenWebViewActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/** Starts screens as the app does and reaches the page's bridge, for the tests. */
public final class TestSupport {

    /** Builds and shows the activity an intent names, as the system would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity the app asked for last. */
    public static Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        return start(next);
    }

    /** Runs the main looper until done holds, giving worker threads up to 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Calls a method of the page's "beepunch" bridge on a bridge thread of its own, as the page's JavaScript does. */
    public static String bridge(FullScreenWebViewActivity activity, String method, String... args) throws Exception {
        Object bridge = shadowOf(activity.<android.webkit.WebView>findViewById(R.id.page_webview)).getJavascriptInterface("beepunch");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, (Object[]) args));
        Thread thread = new Thread(() -> {
            Looper.prepare();
            call.run();
        });
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return (String) call.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause().getCause();
        }
    }

    /** Waits for the page's beepunchApiCallback(...) with this _id and returns its argument. */
    public static JSONObject callback(FullScreenWebViewActivity activity, String id) throws Exception {
        String prefix = "javascript:beepunchApiCallback(";
        String[] url = new String[1];
        waitFor(() -> {
            url[0] = shadowOf(activity.<android.webkit.WebView>findViewById(R.id.page_webview)).getLastLoadedUrl();
            return url[0].startsWith(prefix) && url[0].contains("\"_id\":\"" + id + "\"");
        });
        return new JSONObject(url[0].substring(prefix.length(), url[0].length() - 1));
    }

    public static void installWeChat(boolean installed) {
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        }
    }
}
