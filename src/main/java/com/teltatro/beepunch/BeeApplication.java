/*
 * Application entry point that sets up process-wide services once at startup: the OkGo HTTP
 * client, Umeng analytics, and Bugly crash reporting with an upgrade check. It then writes device
 * and build details into the static fields of Constants. onCreate runs the four init steps in a
 * fixed order, and initInfo runs last, so Constants keeps its compiled defaults until every SDK
 * setup call has returned.
 */
package com.teltatro.beepunch;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.WindowManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.teltatro.beepunch.config.Constants;
import com.teltatro.beepunch.utils.InforUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BeeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化网络
        initOkGo();
        // 初始化友盟
        initUM();
        // 初始化Bugly
        initBugly();
        // 初始化基础信息
        initInfo();
    }

    private void initInfo() {
        PackageInfo packageInfo = InforUtils.getPackageInfo(getApplicationContext());
        if (null != packageInfo) {
            // Both version and versionCode take the package versionCode. If the package info is
            // null, both keep their default of 100.
            Constants.version = packageInfo.versionCode;
            Constants.versionCode = packageInfo.versionCode;
            Constants.versionName = packageInfo.versionName;
        }
        Constants.channel = InforUtils.getMetaDataFromApp(getApplicationContext(), "UMENG_CHANNEL");

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Constants.screenWidth = wm.getDefaultDisplay().getWidth();
        Constants.screenHeight = wm.getDefaultDisplay().getHeight();

        // The release string is appended with no separator, so a release of "9" gives "android9".
        Constants.platform = "android" + Build.VERSION.RELEASE;
    }

    private void initUM() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // 1000 * 30 is 30000 ms, so returning to the app within 30 seconds continues the same
        // analytics session.
        MobclickAgent.setSessionContinueMillis(1000 * 30);
    }

    private void initBugly() {
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Beta.checkUpgrade(false, false);
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read, write and connect timeouts are each 60000 ms, which is one minute, and OkGo
        // retries a failed request up to 3 times.
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(3);
    }
}
