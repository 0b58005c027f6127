package com.teltatro.beepunch.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat opens this with its answer to a payment; the answer goes on to LoginServer.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        LoginServer.getInstance().onPayResp(resp);
    }
}
