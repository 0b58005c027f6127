// Stand-in for the WeChat Open SDK (a sign-in and billing service): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
