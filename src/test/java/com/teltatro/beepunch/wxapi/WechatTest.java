/*
 * Runs WeChat login and payment end to end under Robolectric, with the WeChat API URLs in
 * Constants pointed at a local WeixinApiServer and the WeChat package marked installed before each
 * test. Logins start from the main menu or the page bridge. Their outcome is read from the log tag
 * lgy as page, code and message, or from the bridge callback, and the saved user is read back
 * through bridge getters. The failure test runs four cases in a fixed order, each adding one log
 * line, and payment covers the unpaid answer, a bad order and an answer arriving after the page is
 * gone.
 */
package com.teltatro.beepunch.wxapi;

import static com.teltatro.beepunch.TestSupport.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;

import com.teltatro.beepunch.R;
import com.teltatro.beepunch.TestSupport;
import com.teltatro.beepunch.activity.FullScreenWebViewActivity;
import com.teltatro.beepunch.activity.MainActivity;
import com.teltatro.beepunch.config.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import weixin.api.WeixinApiServer;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private WeixinApiServer server;

    @Before
    public void pointWeChatApiAtStandIn() throws Exception {
        server = new WeixinApiServer();
        // These are static fields that stay assigned across tests, so each test sets them again
        // here before it runs.
        Constants.WEIXIN_AUTHORIZE_Token = server.accessTokenUrl();
        Constants.WEIXIN_USER_INFO_URL = server.userInfoUrl();
        TestSupport.installWeChat(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<ShadowLog.LogItem> mainLog() {
        // Robolectric clears ShadowLog between tests, so the size counts below start from zero in
        // every test.
        return ShadowLog.getLogsForTag("lgy");
    }

    private Activity loginFromMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_wechat_login).performClick();
        return main;
    }

    private JSONObject data(FullScreenWebViewActivity page, String method) throws Exception {
        // The bridge answers with a JSON string whose data object holds the value asked for; "c"
        // is only the callback id.
        return new JSONObject(bridge(page, method, "c")).getJSONObject("data");
    }

    @Test
    public void loginFromMenuSavesTheUserTheBridgeReturns() throws Exception {
        loginFromMenu();
        assertTrue(TestSupport.startNext() instanceof WXEntryActivity);
        // The result is logged after the request completes, so the test waits until the first line
        // appears before reading it.
        TestSupport.waitFor(() -> !mainLog().isEmpty());
        String logged = mainLog().get(0).msg;
        // The line is the page name 首页, status 0, then the server's JSON answer, which itself
        // starts with status 0.
        assertTrue(logged, logged.startsWith("首页,0,{\"status\":0"));

        FullScreenWebViewActivity page = Robolectric.buildActivity(FullScreenWebViewActivity.class).setup().get();
        String openId = data(page, "getWxOpenId").getString("wxOpenId");
        assertTrue(openId, openId.startsWith("openid_"));
        // The server builds every field from the login code, so stripping the openid_ prefix gives
        // the code the rest is checked against.
        String code = openId.substring("openid_".length());
        assertEquals("token_" + openId, data(page, "getAccessToken").getString("access_token"));
        assertEquals("unionid_" + code, data(page, "getUnionId").getString("unionid"));
        assertEquals("微信用户" + code, data(page, "getNickName").getString("nickName"));
        assertTrue(data(page, "getHeadImgUrl").getString("headImgUrl").endsWith("/headimg/" + openId + ".png"));
        // Gender is the low bit of the openId's hash plus one; an even hash gives 1 and an odd one
        // gives 2.
        assertEquals((openId.hashCode() & 1) + 1, data(page, "getGender").getInt("gender"));
        assertEquals("wechat", data(page, "getAccessType").getString("access_type"));
        assertTrue(data(page, "getLoginTimeMill").getLong("loginTimeMill") > 0);
        assertTrue(CookieManager.getInstance().getCookie("file:////android_asset/testFunction.html").contains("access_token=token_" + openId));
    }

    @Test
    public void loginFromPageReachesCallback() throws Exception {
        FullScreenWebViewActivity page = Robolectric.buildActivity(FullScreenWebViewActivity.class).setup().get();
        // Started from the page, the login result comes back through the page's callback for id w1
        // rather than through the log.
        bridge(page, "toWechatLogin", "w1");
        TestSupport.startNext();
        JSONObject callback = TestSupport.callback(page, "w1");
        assertEquals("toWechatLogin", callback.getString("_apiName"));
        assertEquals(0, callback.getInt("status"));
        assertEquals("success", callback.getString("msg"));
        assertTrue(callback.getJSONObject("data").getString("nickname").startsWith("微信用户"));
    }

    @Test
    public void missingWeChatCancelAndApiErrorsFail() throws Exception {
        TestSupport.installWeChat(false);
        loginFromMenu();
        TestSupport.waitFor(() -> mainLog().size() == 1);
        // With WeChat not installed the request is refused before any activity starts, so the log
        // reads -1 with the not-installed message and no startNext is needed.
        assertEquals("首页,-1,未安装微信", mainLog().get(0).msg);

        TestSupport.installWeChat(true);
        loginFromMenu();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = -2;
        // The cancel answer is handed straight to LoginServer; errCode -2 is logged as -2 with the
        // user-cancelled message.
        LoginServer.getInstance().onLoginResp(cancelled);
        TestSupport.waitFor(() -> mainLog().size() == 2);
        assertEquals("首页,-2,用户取消", mainLog().get(1).msg);

        // The user info request goes where no code is sent: WeChat's errcode answer.
        Constants.WEIXIN_USER_INFO_URL = server.accessTokenUrl();
        loginFromMenu();
        TestSupport.startNext();
        TestSupport.waitFor(() -> mainLog().size() == 3);
        // The errcode 40029 and its text come straight from the server's answer and are logged as
        // the code and message.
        assertEquals("首页,40029,invalid code", mainLog().get(2).msg);

        server.stop();
        loginFromMenu();
        TestSupport.startNext();
        TestSupport.waitFor(() -> mainLog().size() == 4);
        // With the server stopped the HTTP request fails, and that is logged as -1 with the
        // network-error message.
        assertEquals("首页,-1,网络异常", mainLog().get(3).msg);
    }

    @Test
    public void payFromPageAnswersUnpaid() throws Exception {
        // The controller is kept so the test can later pause, stop and destroy the page while a
        // payment is still open.
        ActivityController<FullScreenWebViewActivity> controller = Robolectric.buildActivity(FullScreenWebViewActivity.class).setup();
        FullScreenWebViewActivity page = controller.get();
        bridge(page, "toWechatPay", "p1", "{\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\",\"package\":\"Sign=WXPay\"}");
        // The payment answer is ERR_USER_CANCEL, which the page reports as status -2 with the 支付取消
        // message.
        assertTrue(TestSupport.startNext() instanceof WXPayEntryActivity);
        JSONObject callback = TestSupport.callback(page, "p1");
        assertEquals("toWechatPay", callback.getString("_apiName"));
        assertEquals(-2, callback.getInt("status"));
        assertEquals("支付取消", callback.getString("msg"));

        bridge(page, "toWechatPay", "p2", "not json");
        // The callback already holds -1 without starting any answer activity, so an order that is
        // not JSON fails before WeChat is reached.
        assertEquals(-1, TestSupport.callback(page, "p2").getInt("status"));

        // WeChat answers after the user left the page: the answer is dropped.
        bridge(page, "toWechatPay", "p3", "{\"prepayid\":\"wx3\"}");
        // The page is destroyed before the pending answer is delivered; the test then runs the
        // main looper with no assertion, so it passes only if delivering the dropped answer throws
        // nothing.
        controller.pause().stop().destroy();
        TestSupport.startNext();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
