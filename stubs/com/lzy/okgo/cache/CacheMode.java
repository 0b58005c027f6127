// Stand-in for OkGo's CacheMode (OkGo is not served by the registries here): the one mode the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
