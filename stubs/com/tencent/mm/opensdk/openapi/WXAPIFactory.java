// Stand-in for the WeChat Open SDK (a sign-in and billing service). It plays the WeChat app: it is
// "installed" when the package com.tencent.mm is; a login is answered OK with a code made from the
// request, a payment is answered unpaid (ERR_USER_CANCEL). The answer reaches the app's
// wxapi.WXEntryActivity or wxapi.WXPayEntryActivity in the intent, as WeChat would send it.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /**
     * checkSignature is ignored in this stub; in the WeChat SDK it makes the handle verify the
     * installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context, appId);
    }

    private static class WeChatApp implements IWXAPI {
        private static final String KEY_PAY = "_wx_pay";
        private static final String KEY_ERR_CODE = "_wx_err_code";
        private static final String KEY_TRANSACTION = "_wx_transaction";
        private static final String KEY_CODE = "_wx_code";
        private static final String KEY_STATE = "_wx_state";
        private static final String KEY_PREPAY_ID = "_wx_prepay_id";

        private final Context context;
        private String appId;

        WeChatApp(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Here the answer activity is started at once; in the WeChat SDK, sendReq only passes the
         * request to the WeChat app, and the answer arrives later, after the user acts there.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent answer = new Intent();
            answer.putExtra(KEY_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(KEY_CODE, Integer.toHexString((appId + auth.scope + auth.state).hashCode()));
                answer.putExtra(KEY_STATE, auth.state);
            } else if (req instanceof PayReq) {
                answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.putExtra(KEY_PAY, true);
                answer.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(KEY_PREPAY_ID, ((PayReq) req).prepayId);
            } else {
                return false;
            }
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getBooleanExtra(KEY_PAY, false)) {
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(KEY_PREPAY_ID);
                resp = pay;
            } else {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(KEY_CODE);
                auth.state = intent.getStringExtra(KEY_STATE);
                resp = auth;
            }
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
