// Stand-in for the OkGo HTTP library (not served by the registries here): keeps the OkHttpClient,
// cache settings and retry count the app gives it, and hands the client on with that retry count
// applied. OkHttp itself is the real library.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** The client given to setOkHttpClient, retrying a failed call up to the retry count. */
    public OkHttpClient getOkHttpClient() {
        final int retries = retryCount;
        return okHttpClient.newBuilder().addInterceptor(chain -> {
            IOException failure = null;
            for (int attempt = 0; attempt <= retries; attempt++) {
                try {
                    return chain.proceed(chain.request());
                } catch (IOException e) {
                    failure = e;
                }
            }
            throw failure;
        }).build();
    }
}
