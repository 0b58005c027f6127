/*
 * Robolectric tests for the full-screen web page activity. They cover loading the page with login
 * cookies, the error view for no network and failed loads, back and swipe handling with the
 * double-back exit, and the beepunch JavaScript bridge. The bridge checks cover stored user data,
 * app and device info, screen controls, and an Alipay answer reaching the page. Bridge methods run
 * on their own thread through TestSupport.bridge, and asynchronous answers are read from the last
 * javascript: URL the WebView loaded.
 */
package com.teltatro.beepunch.activity;

import static com.teltatro.beepunch.TestSupport.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.beepunch.R;
import com.teltatro.beepunch.TestSupport;
import com.teltatro.beepunch.base.BaseWebView;
import com.teltatro.beepunch.utils.SettingUtils;
import com.teltatro.beepunch.utils.UrlUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHistoryWebView.class)
public class FullScreenWebViewActivityTest {
    /**
     * The page loaded when the intent has no url extra; the expected string keeps its four
     * slashes.
     */
    private static final String DEFAULT_PAGE = "file:////android_asset/testFunction.html";

    /**
     * Robolectric gives each test a fresh application and preferences, so values saved here do not
     * carry into other tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private FullScreenWebViewActivity open() {
        return Robolectric.buildActivity(FullScreenWebViewActivity.class).setup().get();
    }

    private ShadowWebView page(FullScreenWebViewActivity activity) {
        return shadowOf(activity.<BaseWebView>findViewById(R.id.page_webview));
    }

    /**
     * Every bridge answer carries _apiName, status 0 and msg success. This checks that envelope
     * and returns the data object, e.g. {"_apiName":"getGender",...,"data":{"gender":2}} gives
     * {"gender":2}.
     */
    private JSONObject data(String json, String apiName) throws Exception {
        JSONObject result = new JSONObject(json);
        assertEquals(apiName, result.getString("_apiName"));
        assertEquals(0, result.getInt("status"));
        assertEquals("success", result.getString("msg"));
        return result.getJSONObject("data");
    }

    /**
     * Checks that the error view is shown with this text and that its image was created from the
     * given resource id.
     */
    private void assertException(FullScreenWebViewActivity activity, String msg, int image) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_exception).getVisibility());
        assertEquals(msg, activity.<TextView>findViewById(R.id.exception_msg).getText().toString());
        ImageView img = activity.findViewById(R.id.exception_image);
        assertEquals(image, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadsPageWithBridgeAndLoginCookies() {
        // Saved before open() so they exist when the activity syncs its cookies.
        SettingUtils.saveAccessToken(app, "tok1");
        SettingUtils.saveUserId(app, 7);
        FullScreenWebViewActivity activity = open();
        assertEquals(DEFAULT_PAGE, page(activity).getLastLoadedUrl());
        assertNotNull(page(activity).getJavascriptInterface("beepunch"));
        assertEquals(View.GONE, activity.findViewById(R.id.load_exception).getVisibility());
        // Both pairs must be in the cookie read back for the page URL, in either order.
        String cookie = CookieManager.getInstance().getCookie(DEFAULT_PAGE);
        assertTrue(cookie, cookie.contains("access_token=tok1") && cookie.contains("user_id=7"));

        // A url extra replaces the default page.
        Intent intent = new Intent(app, FullScreenWebViewActivity.class).putExtra("url", "file:////android_asset/private_protocol.html");
        FullScreenWebViewActivity other = Robolectric.buildActivity(FullScreenWebViewActivity.class, intent).setup().get();
        assertEquals("file:////android_asset/private_protocol.html", page(other).getLastLoadedUrl());
    }

    @Test
    public void noNetworkOrLoadErrorShowsExceptionAndTapReloads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored before the tap that reloads.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FullScreenWebViewActivity activity = open();
        // With no network nothing is loaded at all, so the last loaded URL stays null.
        assertNull(page(activity).getLastLoadedUrl());
        assertException(activity, "网络异常，请检查点我刷新哦！", R.mipmap.network_fail_img);

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Tapping the error view retries the load now that a network is active.
        activity.findViewById(R.id.load_exception).performClick();
        assertEquals(DEFAULT_PAGE, page(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.load_exception).getVisibility());

        // A failed image leaves the page shown; a failed page shows the error.
        for (boolean mainFrame : new boolean[]{false, true}) {
            // A dynamic proxy implements WebResourceRequest with only isForMainFrame and getUrl
            // answering; every other method returns null.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame
                            : method.getName().equals("getUrl") ? android.net.Uri.parse(DEFAULT_PAGE) : null);
            // The client's error callback is called directly, as the WebView would call it on a
            // failed load.
            page(activity).getWebViewClient().onReceivedError(activity.findViewById(R.id.page_webview), request, new WebResourceError() {
                public int getErrorCode() {
                    return WebViewClient.ERROR_FILE_NOT_FOUND;
                }

                public CharSequence getDescription() {
                    return "not found";
                }
            });
            // Idling runs anything the client posted to the main looper before the visibility is
            // checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(mainFrame ? View.VISIBLE : View.GONE, activity.findViewById(R.id.load_exception).getVisibility());
        }
        // After the main-frame error, the text and image differ from the no-network case.
        assertException(activity, "请求异常", R.mipmap.load_fail_img);
    }

    @Test
    public void backWalksHistoryThenExitsOnSecondBackWithin3s() throws Exception {
        FullScreenWebViewActivity activity = open();
        // Two history entries, so the first back goes to DEFAULT_PAGE and the second has nowhere
        // left to go.
        page(activity).pushEntryToHistory(DEFAULT_PAGE);
        page(activity).pushEntryToHistory("file:////android_asset/server_protocol.html");

        activity.onBackPressed();
        assertEquals(DEFAULT_PAGE, activity.<BaseWebView>findViewById(R.id.page_webview).getUrl());
        // No toast yet: a step back in history is not the exit warning.
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals("再按一次退出app", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second back more than 3 s later only warns again.
        Field backTime = FullScreenWebViewActivity.class.getDeclaredField("backTime");
        // backTime holds when the last warning was shown. Setting it 3001 ms in the past puts the
        // next back just outside the 3 s window.
        backTime.setAccessible(true);
        backTime.setLong(activity, System.currentTimeMillis() - 3001);
        activity.onBackPressed();
        // Two toasts in total, so the warning was shown again instead of exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This back comes right after the fresh warning, inside 3 s, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightSwipeActsAsBack() {
        FullScreenWebViewActivity activity = open();
        View webView = activity.findViewById(R.id.page_webview);
        // All three events share down time t. The finger moves from x 20 to x 400 while y changes
        // only 10 px, a rightward swipe of 380 px.
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener touch = shadowOf(webView).getOnTouchListener();
        touch.onTouch(webView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        touch.onTouch(webView, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 305, 0));
        touch.onTouch(webView, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 310, 0));
        // The swipe ends in the same exit warning that onBackPressed gives.
        assertEquals("再按一次退出app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeReturnsStoredUserAndLogsOut() throws Exception {
        // Every stored field is set before the activity opens, so each getter below has a known
        // value.
        SettingUtils.saveGender(app, 2);
        SettingUtils.saveHeadImgUrl(app, "http://img/h.png");
        SettingUtils.saveNickName(app, "小蜂");
        SettingUtils.saveAccessToken(app, "tok");
        SettingUtils.saveUnionId(app, "u1");
        SettingUtils.saveAccessType(app, "wechat");
        SettingUtils.saveUserId(app, 42);
        SettingUtils.saveWxOpenId(app, "o1");
        SettingUtils.saveLoginTime(app);
        FullScreenWebViewActivity activity = open();

        // The first argument of every bridge call is the caller's id, which comes back as _id.
        assertEquals("c1", new JSONObject(bridge(activity, "getGender", "c1")).getString("_id"));
        // Each row gives the bridge method, its key in data, and the expected value as text.
        // toString lets numbers such as gender 2 and id 42 compare as strings.
        String[][] stored = {{"getGender", "gender", "2"}, {"getHeadImgUrl", "headImgUrl", "http://img/h.png"},
                {"getNickName", "nickName", "小蜂"}, {"getAccessToken", "access_token", "tok"},
                {"getUnionId", "unionid", "u1"}, {"getAccessType", "access_type", "wechat"}, {"getUserId", "id", "42"},
                {"getWxOpenId", "wxOpenId", "o1"}, {"getLoginTimeMill", "loginTimeMill", "" + SettingUtils.getLoginTime(app)}};
        for (String[] getter : stored) {
            assertEquals(getter[2], data(bridge(activity, getter[0], "c"), getter[0]).get(getter[1]).toString());
        }

        // newcomer reads 0 while it has never been set.
        assertEquals(0, data(bridge(activity, "getNewComer", "c"), "getNewComer").getInt("newcomer"));
        // setNewComer takes its value as JSON in the second argument, here {"newComer":1}.
        assertTrue(data(bridge(activity, "setNewComer", "c", "{\"newComer\":1}"), "setNewComer").getBoolean("status"));
        assertEquals(1, data(bridge(activity, "getNewComer", "c"), "getNewComer").getInt("newcomer"));
        // Text that is not JSON stores nothing and says so.
        assertFalse(data(bridge(activity, "setNewComer", "c", "newComer=2"), "setNewComer").has("status"));
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SettingUtils.getNewComer(app));

        // After logout the getters fall back to an empty token and user id 0, and the
        // first-install flag reads false again.
        assertTrue(data(bridge(activity, "logout", "c"), "logout").getBoolean("logout"));
        assertEquals("", data(bridge(activity, "getAccessToken", "c"), "getAccessToken").getString("access_token"));
        assertEquals(0, data(bridge(activity, "getUserId", "c"), "getUserId").getInt("id"));
        assertFalse(SettingUtils.isNotFirstInstall(app));
    }

    @Test
    public void bridgeAppAndDevice() throws Exception {
        SettingUtils.saveUserId(app, 42);
        // A token with a space and an ampersand shows the encoding in the params string.
        SettingUtils.saveAccessToken(app, "a b&c");
        FullScreenWebViewActivity activity = open();
        String params = data(bridge(activity, "getDefaultUrlParams", "c"), "getDefaultUrlParams").getString("paramsStr");
        // The bridge must return exactly UrlUtils.getNormalParams, so the field order is fixed:
        // platform first, then channel through screen size, with user_id and access_token last.
        assertEquals(UrlUtils.getNormalParams(activity), params);
        assertTrue(params, params.startsWith("platform=android") && params.contains("&channel=benzhan&version=101&versionName=1.0.1&versionCode=101&screenWidth="));
        // "a b&c" is encoded as a%20b%26c, so the & inside the token cannot split the query.
        assertTrue(params, params.endsWith("&user_id=42&access_token=a%20b%26c"));

        // The expected height is the system's status_bar_height dimension in pixels.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(id),
                data(bridge(activity, "getStatuesBarHeight", "c"), "getStatuesBarHeight").getInt("height"));

        // Reads false until a package named com.tencent.mm is installed in the shadow package
        // manager.
        assertFalse(data(bridge(activity, "isInstallWX", "c"), "isInstallWX").getBoolean("isInstallWx"));
        TestSupport.installWeChat(true);
        assertTrue(data(bridge(activity, "isInstallWX", "c"), "isInstallWX").getBoolean("isInstallWx"));

        View decor = activity.getWindow().getDecorView();
        bridge(activity, "setStatuesBarBlack", "c");
        // Black means dark status-bar icons, so the light-status-bar flag is set; white clears it.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        bridge(activity, "setStatuesBarWhite", "c");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The protocol methods take no id. startNext starts the intent the bridge sent, so the
        // opened screen's title can be checked.
        bridge(activity, "showServerProtocol");
        ProtocolActivity terms = (ProtocolActivity) TestSupport.startNext();
        assertEquals("用户服务条款", terms.<TextView>findViewById(R.id.protocol_title).getText().toString());
        bridge(activity, "showPrivateProtocol");
        ProtocolActivity privacy = (ProtocolActivity) TestSupport.startNext();
        assertEquals("隐私权政策", privacy.<TextView>findViewById(R.id.protocol_title).getText().toString());

        // showExceptionView shows its second argument as the message, together with the
        // load-failure image.
        bridge(activity, "showExceptionView", "c", "请求数据失败");
        assertException(activity, "请求数据失败", R.mipmap.load_fail_img);
        bridge(activity, "hideExceptionView", "c");
        assertEquals(View.GONE, activity.findViewById(R.id.load_exception).getVisibility());
    }

    @Test
    public void aliPayAnswerReachesPage() throws Exception {
        // The controller is kept so the activity can later be paused, stopped and destroyed.
        ActivityController<FullScreenWebViewActivity> controller = Robolectric.buildActivity(FullScreenWebViewActivity.class).setup();
        FullScreenWebViewActivity activity = controller.get();
        // The answer arrives asynchronously, so callback waits for a beepunchApiCallback URL whose
        // _id is a1.
        bridge(activity, "toAliPay", "a1", "app_id=1&biz_content=x");
        JSONObject unpaid = TestSupport.callback(activity, "a1");
        assertEquals("toAliPay", unpaid.getString("_apiName"));
        assertEquals("6001", unpaid.getString("status"));
        assertEquals("fail", unpaid.getString("msg"));

        // Only "9000" is a success.
        Field handler = FullScreenWebViewActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Field payId = FullScreenWebViewActivity.class.getDeclaredField("aliPayId");
        payId.setAccessible(true);
        payId.set(activity, "a2");
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"trade_no\":\"t1\"}");
        ((android.os.Handler) handler.get(activity)).handleMessage(Message.obtain(null, 257, paid));
        JSONObject success = TestSupport.callback(activity, "a2");
        assertEquals("success", success.getString("msg"));
        assertEquals("{\"trade_no\":\"t1\"}", success.getJSONObject("data").getString("result"));

        // An answer that comes after the user left the page is dropped.
        controller.pause().stop().destroy();
        ((android.os.Handler) handler.get(activity)).handleMessage(Message.obtain(null, 257, paid));
    }
}
