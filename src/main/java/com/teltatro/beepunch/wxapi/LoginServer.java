/*
 * Runs WeChat login and payment through the WeChat SDK from one shared instance. wechatLogin and
 * wechatPay store the caller's callback in fields, send the request to WeChat and return. The
 * entry activities later pass WeChat's answer to onLoginResp or onPayResp, which read those fields
 * back. A login answer becomes a token and a user profile through two HTTP calls on a worker
 * thread, and these are saved through SettingUtils. Only one login and one payment are tracked at
 * a time: a new request replaces the stored callback.
 */
package com.teltatro.beepunch.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.teltatro.beepunch.config.Constants;
import com.teltatro.beepunch.utils.PreferencesUtils;
import com.teltatro.beepunch.utils.SettingUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录与支付. WeChat answers through WXEntryActivity and WXPayEntryActivity, which hand the
 * answer back here; every result reaches its callback on the main thread.
 */
public class LoginServer {
    // 未安装微信、网络或数据异常时的返回码
    private static final int CODE_FAIL = -1;

    /**
     * Created lazily under the class lock by getInstance. The entry activities reach the pending
     * callbacks only through this one object.
     */
    private static LoginServer instance;

    private LoginResult loginResult;
    private String loginWhere;
    /**
     * Application context, so the saving thread holds no reference to the activity that started
     * the login.
     */
    private Context loginContext;
    /**
     * Callback and caller id of the pending payment; the id is passed back unchanged as from.
     */
    private WechatPayResult payResult;
    private String payId;

    public interface LoginResult {
        void onSuccess(int code, String result, String where);

        void onFail(int code, String errmsg, String where);
    }

    public interface WechatPayResult {
        void result(int code, String msg, String from);
    }

    public static synchronized LoginServer getInstance() {
        if (instance == null) {
            instance = new LoginServer();
        }
        return instance;
    }

    /**
     * Creates and registers an API object for the configured app id on every call. It is
     * package-private so the entry activities can use it to parse WeChat's answer intent.
     */
    IWXAPI getWXAPI(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APPID, false);
        api.registerApp(Constants.WEIXIN_APPID);
        return api;
    }

    /**
     * 微信授权登录, where comes back in the callback
     */
    public void wechatLogin(Activity activity, String where, LoginResult result) {
        IWXAPI api = getWXAPI(activity);
        // Checked before the callback is stored, so a missing WeChat fails with CODE_FAIL and
        // leaves any earlier pending login in place. The failure still arrives via the main
        // looper, which is why the test waits for it.
        if (!api.isWXAppInstalled()) {
            loginFail(result, CODE_FAIL, "未安装微信", where);
            return;
        }
        loginResult = result;
        loginWhere = where;
        loginContext = activity.getApplicationContext();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "beepunch_" + System.currentTimeMillis();
        // false means WeChat did not take the request; the caller hears of it now, although the
        // callback stays stored.
        if (!api.sendReq(req)) {
            loginFail(result, CODE_FAIL, "微信授权失败", where);
        }
    }

    /**
     * 微信授权的回应: exchanges the code for a token, then fetches and saves the user
     */
    void onLoginResp(BaseResp resp) {
        // Copied to locals so the worker thread keeps this login's callback and where even if a
        // new login replaces the fields.
        final LoginResult result = loginResult;
        final String where = loginWhere;
        if (result == null) {
            return;
        }
        // Any code but ERR_OK, or a response of another type, fails with WeChat's own code. errStr
        // is preferred; the fallback text only tells a cancel from other errors.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            String msg = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "授权失败";
            loginFail(result, resp.errCode, resp.errStr != null ? resp.errStr : msg, where);
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        // requestUser makes blocking network calls, so it runs on a new thread rather than the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestUser(code, result, where);
            }
        }).start();
    }

    /**
     * Exchanges the authorization code for an access token and openid, then fetches the profile
     * with them. Nothing is saved unless both answers have errcode 0, and optInt gives 0 when
     * errcode is absent.
     */
    private void requestUser(String code, LoginResult result, String where) {
        try {
            JSONObject token = get(HttpUrl.get(Constants.WEIXIN_AUTHORIZE_Token).newBuilder()
                    .addQueryParameter("appid", Constants.WEIXIN_APPID)
                    .addQueryParameter("secret", Constants.WEIXIN_SECRET)
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build());
            // Errors come back as JSON with errcode and errmsg, so a successful HTTP reply still
            // needs this check. For example, {"errcode":1,"errmsg":"x"} fails with code 1 and
            // message x.
            if (token.optInt("errcode") != 0) {
                loginFail(result, token.optInt("errcode"), token.optString("errmsg"), where);
                return;
            }
            // getString throws JSONException when the token or openid is missing, which ends in
            // the generic network failure.
            String accessToken = token.getString("access_token");
            String openId = token.getString("openid");
            JSONObject user = get(HttpUrl.get(Constants.WEIXIN_USER_INFO_URL).newBuilder()
                    .addQueryParameter("access_token", accessToken)
                    .addQueryParameter("openid", openId)
                    .build());
            if (user.optInt("errcode") != 0) {
                loginFail(result, user.optInt("errcode"), user.optString("errmsg"), where);
                return;
            }
            // Everything is saved before the callback fires, so a success handler that reads
            // SettingUtils sees the new login.
            Context context = loginContext;
            SettingUtils.saveAccessToken(context, accessToken);
            SettingUtils.saveExpireIn(context, token.optLong("expires_in"));
            SettingUtils.saveWxOpenId(context, openId);
            // unionid comes from the profile, falling back to the token answer's, and is empty
            // when neither has it.
            SettingUtils.saveUnionId(context, user.optString("unionid", token.optString("unionid")));
            SettingUtils.saveNickName(context, user.optString("nickname"));
            SettingUtils.saveHeadImgUrl(context, user.optString("headimgurl"));
            SettingUtils.saveGender(context, user.optInt("sex"));
            SettingUtils.saveLoginTime(context);
            SettingUtils.saveAccessType(context, "wechat");

            JSONObject json = new JSONObject();
            json.put("status", 0);
            json.put("message", "success");
            json.put("data", user);
            loginSuccess(result, json.toString(), where);
        } catch (IOException | JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            loginFail(result, CODE_FAIL, "网络异常", where);
        }
    }

    /**
     * Blocking GET on OkGo's shared OkHttpClient. A non-2xx status becomes an IOException, and
     * try-with-resources closes the response after the body is read.
     */
    private JSONObject get(HttpUrl url) throws IOException, JSONException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }

    /**
     * 微信支付, value is the order JSON with WeChat's app-pay fields
     */
    public void wechatPay(Activity activity, String id, String value, WechatPayResult result) {
        IWXAPI api = getWXAPI(activity);
        if (!api.isWXAppInstalled()) {
            payResult(result, CODE_FAIL, "未安装微信", id);
            return;
        }
        PayReq req = new PayReq();
        // Fields are read with optString, so missing ones become empty strings. Only text that is
        // not a JSON object fails here.
        try {
            JSONObject order = new JSONObject(value);
            req.appId = Constants.WEIXIN_APPID;
            req.partnerId = Constants.WEIXIN_PARTNER_ID;
            req.prepayId = order.optString("prepayid");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.packageValue = order.optString("package");
            req.sign = order.optString("sign");
        } catch (JSONException e) {
            payResult(result, CODE_FAIL, "订单数据异常", id);
            return;
        }
        // Stored only after the order parsed, so a bad order leaves an earlier pending payment's
        // callback in place.
        payResult = result;
        payId = id;
        if (!api.sendReq(req)) {
            payResult(result, CODE_FAIL, "微信支付失败", id);
        }
    }

    /**
     * 微信支付的回应
     */
    void onPayResp(BaseResp resp) {
        // The code is mapped to a short message, but the raw errCode is passed on; e.g. ERR_OK (0)
        // arrives as 0 with 支付成功.
        if (payResult == null) {
            return;
        }
        String msg;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            msg = "支付成功";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            msg = "支付取消";
        } else {
            msg = "支付失败";
        }
        payResult(payResult, resp.errCode, msg, payId);
    }

    /**
     * 退出登录: clears SettingUtils' table, the first-install flag with it
     */
    public boolean logout(Context context) {
        return PreferencesUtils.clearPreferences(context, SettingUtils.TABLE_LOGIN);
    }

    private void loginSuccess(final LoginResult result, final String json, final String where) {
        onMain(new Runnable() {
            @Override
            public void run() {
                result.onSuccess(0, json, where);
            }
        });
    }

    private void loginFail(final LoginResult result, final int code, final String msg, final String where) {
        onMain(new Runnable() {
            @Override
            public void run() {
                result.onFail(code, msg, where);
            }
        });
    }

    private void payResult(final WechatPayResult result, final int code, final String msg, final String id) {
        onMain(new Runnable() {
            @Override
            public void run() {
                result.result(code, msg, id);
            }
        });
    }

    /**
     * Posting, even from the main thread, runs the callback on a later loop turn and never inline.
     */
    private void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
