/*
 * Hosts a full-screen WebView that loads a URL from the launching intent, or a bundled asset page
 * when none is given. It exposes a "beepunch" JavaScript object through which the page asks the
 * app for stored user data, status-bar changes, login, logout and payments. Synchronous bridge
 * calls return a JSON string built by buildJson. WeChat login, WeChat pay and Alipay finish later
 * and push the same {_id, _apiName, status, msg, data} shape back by loading a
 * javascript:beepunchApiCallback(...) URL, echoing the caller's id so the page can match replies.
 * An overlay replaces the page when the network is down or the main frame fails, and tapping it
 * retries; back presses walk the WebView history and leave the app only after a second press
 * within three seconds.
 */
package com.teltatro.beepunch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.teltatro.beepunch.R;
import com.teltatro.beepunch.base.BaseWebView;
import com.teltatro.beepunch.model.PayResult;
import com.teltatro.beepunch.utils.IntentUtils;
import com.teltatro.beepunch.utils.NetworkUtils;
import com.teltatro.beepunch.utils.SettingUtils;
import com.teltatro.beepunch.utils.ToastUtils;
import com.teltatro.beepunch.utils.UrlUtils;
import com.teltatro.beepunch.wxapi.LoginServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the error overlay, which onCreate registers after the first
 * load attempt.
 */
public class FullScreenWebViewActivity extends Activity implements View.OnClickListener {
    private BaseWebView pageWebView;
    /**
     * Set from the intent's "url" extra by getBundle, replaced by a local asset page in onCreate
     * when empty, and reused by loadPage retries and cookie syncing.
     */
    private String pageUrl;
    private RelativeLayout pageException;
    private TextView exceptionStr;
    private ImageView exceptionImg;
    // 记录点击返回的时间点
    private long backTime;
    /**
     * Bridge id of the Alipay request in flight: startAliPay sets it, mHandler reads it when the
     * result arrives and then resets it to empty, so only one pending Alipay id is tracked at a
     * time.
     */
    private String aliPayId = "";

    // 左右滑动事件
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Ratio of horizontal to vertical travel between the fling's down and up events; for
            // example 300 px across and 50 px down gives 6, which counts as horizontal. With no
            // vertical travel the float division yields infinity, which passes, while no travel at
            // all gives NaN, which fails the test.
            float x = Math.abs((e1.getRawX()-e2.getRawX())/(e1.getRawY()-e2.getRawY()));
            if (x > 3) {
                // Only a left-to-right fling that moves more than 200 raw pixels acts as back;
                // leftward flings are ignored.
                if (e1.getRawX() + 200 < e2.getRawX()) {
                    //滑动返回
                    onBackPressed();
                }
            }
            // Returns the base listener's result, so the fling is not reported as consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    });

    // 微信支付结果
    private LoginServer.WechatPayResult wechatPayResult = new LoginServer.WechatPayResult() {
        @Override
        public void result(int code, String msg, String from) {
            // onDestroy nulls pageWebView, so a result arriving after the activity is destroyed is
            // dropped.
            if (pageWebView == null) {
                return;
            }
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.putOpt("_id", from);
                jsonObj.putOpt("_apiName", "toWechatPay");
                jsonObj.putOpt("status", code);
                jsonObj.putOpt("msg", msg);
                JSONObject data = new JSONObject();
                jsonObj.put("data", data);
            } catch (Exception e) {
                Log.i("lgy", "微信支付结果.code=" + code);
                e.printStackTrace();
            }
            Log.i("lgy", "wechatPayResult==" + jsonObj.toString());
            // Hands the result to the page's global beepunchApiCallback with from as _id, matching
            // the id the page passed to toWechatPay; data is an empty object here.
            pageWebView.loadUrl("javascript:beepunchApiCallback(" + jsonObj.toString() + ")");
        }
    };

    // 微信登录结果
    private LoginServer.LoginResult loginResult =  new LoginServer.LoginResult() {
        @Override
        public void onSuccess(int code, String result, String from) {
            if (pageWebView == null) {
                return;
            }
            // Cookies are synced for pageUrl before the login reply is delivered to the page.
            pageWebView.syncCookie(FullScreenWebViewActivity.this, pageUrl);
            JSONObject jsonObj = new JSONObject();
            try {
                // result must be JSON text whose status, message and data fields are copied. If
                // parsing fails the exception is caught before any field is set, so the page
                // receives an empty object.
                JSONObject resObj = new JSONObject(result);
                jsonObj.putOpt("_id", from);
                jsonObj.putOpt("_apiName", "toWechatLogin");
                jsonObj.putOpt("status", resObj.optInt("status"));
                jsonObj.putOpt("msg", resObj.optString("message"));
                jsonObj.put("data", resObj.optJSONObject("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageWebView.loadUrl("javascript:beepunchApiCallback(" + jsonObj.toString() + ")");
        }

        @Override
        public void onFail(int code, String err, String from) {
            if (pageWebView == null) {
                return;
            }
            // Failure replies carry the login code and error text with an empty data object, the
            // same shape as success replies.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.putOpt("_id", from);
                jsonObj.putOpt("_apiName", "toWechatLogin");
                jsonObj.putOpt("status", code);
                jsonObj.putOpt("msg", err);
                JSONObject data = new JSONObject();
                jsonObj.put("data", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageWebView.loadUrl("javascript:beepunchApiCallback(" + jsonObj.toString() + ")");
        }
    };

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there; it
     * receives the Alipay result that startAliPay's worker thread posts under what 257.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257: {
                    Log.i("lgy", "alipay.result=" + msg.obj);
                    // msg.obj is the map returned by PayTask.payV2, wrapped by PayResult to read
                    // its status and result text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.putOpt("_id", aliPayId);
                        jsonObj.putOpt("_apiName", "toAliPay");
                        jsonObj.putOpt("status", payResult.getResultStatus());
                        // Status "9000" is reported as msg "success" and every other status as
                        // "fail", while the raw status string is still passed in status.
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            jsonObj.putOpt("msg", "success");
                        } else {
                            jsonObj.putOpt("msg", "fail");
                        }
                        JSONObject data = new JSONObject();
                        data.putOpt("result", payResult.getResult());
                        jsonObj.put("data", data);
                    } catch (Exception e) {
                        // A JSON failure shows a payment-failure toast, but the partly filled
                        // object is still sent below.
                        ToastUtils.show(FullScreenWebViewActivity.this, "支付失败", Toast.LENGTH_SHORT);
                        e.printStackTrace();
                    }
                    // Cleared before replying so the next Alipay request starts from an empty id.
                    aliPayId = "";
                    if (pageWebView != null) {
                        // Skipped if the activity was destroyed while the payment was running.
                        pageWebView.loadUrl("javascript:beepunchApiCallback(" + jsonObj.toString() + ")");
                    }
                    break;
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_web_view);
        // Lets content draw under the status bar on API 23 and above; setStatuesBarBlack and
        // setStatuesBarWhite later rewrite these same flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getBundle();
        pageWebView = findViewById(R.id.page_webview);
        pageException = findViewById(R.id.load_exception);
        exceptionStr = pageException.findViewById(R.id.exception_msg);
        exceptionImg = pageException.findViewById(R.id.exception_image);
        // Empty covers both a missing extra, where getBundle's default is "", and no extras at
        // all, where the field stays null.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = "file:////android_asset/testFunction.html";
        }
        // The WebView is configured, then the bridge object is added, then the first load starts,
        // so the "beepunch" object exists for the first page.
        initWebView();
        pageWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "beepunch");
        loadPage();
        // Tapping the overlay reaches onClick, which retries loadPage.
        pageException.setOnClickListener(this);
    }

    private void loadPage() {
        // The page is loaded only when NetworkUtils reports a connection; otherwise the overlay
        // shows a message containing 网络异常, which makes showExceptionView pick the network image.
        if (NetworkUtils.isNetworkAvailable(FullScreenWebViewActivity.this)) {
            pageWebView.loadUrl(pageUrl);
            // Hides any earlier overlay as soon as the load starts; a later main-frame error shows
            // it again.
            hideExceptionView();
        } else {
            showExceptionView("网络异常，请检查点我刷新哦！");
        }
    }

    private void hideExceptionView() {
        pageException.setVisibility(View.GONE);
    }

    private void showExceptionView(String msg) {
        // A null or empty message falls back to a generic failure text.
        if (!TextUtils.isEmpty(msg)) {
            exceptionStr.setText(msg);
        } else {
            exceptionStr.setText("请求数据失败，点我请求刷新~");
        }
        // The image choice keys on the substring 网络异常: messages containing it get the network
        // image, all others, empty ones included, get the load-failure image.
        if (TextUtils.isEmpty(msg) || !msg.contains("网络异常")) {
            exceptionImg.setImageResource(R.mipmap.load_fail_img);
        } else {
            exceptionImg.setImageResource(R.mipmap.network_fail_img);
        }
        pageException.setVisibility(View.VISIBLE);
    }

    private void getBundle() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // A missing "url" yields an empty string, which onCreate replaces with the default
                // asset page.
                pageUrl = bundle.getString("url", "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking for this activity, paired with the call in onPause.
        MobclickAgent.onResume(this);
        pageWebView.onResume();
        // Cookies for pageUrl are synced again on every resume, not only once in initWebView.
        pageWebView.syncCookie(this, pageUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        pageWebView.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the error overlay is registered with this listener.
        switch (v.getId()) {
            case R.id.load_exception:
                loadPage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Walks backwards through a snapshot of the history, starting one step back, until it
        // finds an entry whose URL differs from the current one, then jumps straight there. For
        // example, with history A, B, B at current index 2 and B shown, step -1 is B and is
        // skipped, step -2 is A, so goBackOrForward(-2) is called and lastUrl becomes A.
        WebBackForwardList history = pageWebView.copyBackForwardList();
        String lastUrl = null;
        int index = -1;
        String nowUrl = pageWebView.getUrl();
        while (pageWebView.canGoBackOrForward(index)) {
            int current = history.getCurrentIndex();
            String itemUrl = history.getItemAtIndex(current + index).getUrl();
            if (!nowUrl.equals(itemUrl)) {
                pageWebView.goBackOrForward(index);
                lastUrl = itemUrl;
                break;
            }
            index--;
        }
        Log.i("lgy", "url=" + lastUrl + ",size=" + history.getSize());
        // When no differing entry exists or the target is about:blank, back means exit: a press
        // more than 3000 ms after the last recorded one shows a toast and records backTime, and a
        // second press within 3000 ms finishes the activity. backTime starts at 0, so the first
        // such press only shows the toast.
        if (null == lastUrl || "about:blank".equals(lastUrl)) {
            // 如果WebView到底了，则app退出处理
            if (System.currentTimeMillis() - backTime > 3000) {
                ToastUtils.show(FullScreenWebViewActivity.this, "再按一次退出app", Toast.LENGTH_SHORT);
                backTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
            return;
        } else {
            if (history.getSize() == 1) {
                if (System.currentTimeMillis() - backTime > 3000) {
                    ToastUtils.show(FullScreenWebViewActivity.this, "再按一次退出app", Toast.LENGTH_SHORT);
                    backTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy; nulling the field makes the
        // result callbacks, which check for null, drop late replies.
        if (pageWebView != null) {
            ((ViewGroup) pageWebView.getParent()).removeView(pageWebView);
            pageWebView.destroy();
            pageWebView = null;
        }
        super.onDestroy();
    }


    private void initWebView() {
        // WebView相关设置
        pageWebView.init(FullScreenWebViewActivity.this);
        pageWebView.syncCookie(FullScreenWebViewActivity.this, pageUrl);
        pageWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the overlay; failing images, scripts and other
                // subresources are ignored. This overload is the one the platform calls on API 23
                // and above.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Posted to the UI thread because the overlay is a view.
                FullScreenWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showExceptionView("请求异常");
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("lgy", "overUrl=" + url);
                // Returning the default lets the WebView load every link itself; the URL is only
                // logged.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Every touch on the WebView is also fed to the gesture detector that implements
        // swipe-back.
        pageWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i("lgy", "pageWebView.onTouch");
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Android的Java代码与js交互的类
     */
    final class InJavaScriptLocalObj {
        /**
         * Bridge methods are called on a WebView background thread rather than the UI thread,
         * which is why those touching views go through runOnUiThread. The protocol pages open in
         * ProtocolActivity with the asset URL in the same "url" extra this activity reads.
         */
        @JavascriptInterface
        public void showPrivateProtocol() {
            Bundle bundle = new Bundle();
            bundle.putString("url", "file:////android_asset/private_protocol.html");
            IntentUtils.startActivity(FullScreenWebViewActivity.this, ProtocolActivity.class, bundle);
        }

        @JavascriptInterface
        public void showServerProtocol() {
            Bundle bundle = new Bundle();
            bundle.putString("url", "file:////android_asset/server_protocol.html");
            IntentUtils.startActivity(FullScreenWebViewActivity.this, ProtocolActivity.class, bundle);
        }

        @JavascriptInterface
        public void showExceptionView(String id, final String value) {
            // Only value is used: it becomes the overlay text, so an empty value shows the generic
            // failure text and a value containing 网络异常 shows the network image.
            FullScreenWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FullScreenWebViewActivity.this.showExceptionView(value);
                }
            });
        }

        @JavascriptInterface
        public void hideExceptionView(String id) {
            FullScreenWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FullScreenWebViewActivity.this.hideExceptionView();
                }
            });
        }

        @JavascriptInterface
        public void toWechatLogin(final String id) {
            Log.i("lgy", "toWechatLogin");
            // Returns at once; the outcome arrives later through loginResult with id echoed back
            // as from.
            LoginServer.getInstance().wechatLogin(FullScreenWebViewActivity.this, id, loginResult);
        }

        @JavascriptInterface
        public void toWechatPay(final String id, final String value) {
            Log.i("lgy", "toWechatPay.id==" + id + ",value=" + value);
            // value is passed unchanged to LoginServer; the outcome comes back through
            // wechatPayResult with id as from.
            LoginServer.getInstance().wechatPay(FullScreenWebViewActivity.this, id, value, wechatPayResult);
        }

        @JavascriptInterface
        public void toAliPay(final String id, final String value) {
            Log.i("lgy", "toAliPay.id=" + id + ",value=" + value);
            // startAliPay returns immediately; the reply reaches the page later through mHandler.
            startAliPay(id, value);
        }

        @JavascriptInterface
        public String logout(final String id) {
            Log.i("lgy", "logout.id=" + id);
            // Reply data holds the boolean returned by LoginServer.logout under the key "logout".
            boolean params = LoginServer.getInstance().logout(FullScreenWebViewActivity.this);
            JSONObject data = new JSONObject();
            try {
                data.put("logout", params);
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            // buildJson reports status 0 and msg success, even when filling data threw.
            return buildJson(id, "logout", data);
        }

        @JavascriptInterface
        public String getLoginTimeMill(final String id) {
            Log.i("lgy", "logout.id=" + id);
            // The stored login time is returned as a long under "loginTimeMill".
            long params = SettingUtils.getLoginTime(FullScreenWebViewActivity.this);
            JSONObject data = new JSONObject();
            try {
                data.put("loginTimeMill", params);
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getLoginTimeMill", data);
        }

        @JavascriptInterface
        public String getDefaultUrlParams(final String id) {
            Log.i("lgy", "logout.id=" + id);
            // The parameters built by UrlUtils are returned as one string under "paramsStr".
            String params = UrlUtils.getNormalParams(FullScreenWebViewActivity.this);
            JSONObject data = new JSONObject();
            try {
                data.put("paramsStr", params);
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getDefaultUrlParams", data);
        }

        @JavascriptInterface
        public String getStatuesBarHeight(final String id) {
            Log.i("lgy", "logout.id=" + id);
            Resources resources = FullScreenWebViewActivity.this.getResources();
            // Reads the platform's status_bar_height dimension; the reply's height is in pixels.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int height = resources.getDimensionPixelSize(resourceId);
            Log.i("lgy", "statusBarHeight=" + height);
            JSONObject data = new JSONObject();
            try {
                data.put("height", height);
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getStatuesBarHeight", data);
        }

        @JavascriptInterface
        public void setStatuesBarBlack(final String id) {
            Log.i("lgy", "setStatuesBarBlack." + id);
            FullScreenWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Adding SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status-bar icons; the
                        // layout flags from onCreate are repeated because setSystemUiVisibility
                        // replaces the whole flag set.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setStatuesBarWhite(final String id) {
            Log.i("lgy", "setStatuesBarWhite." + id);
            FullScreenWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Dropping the light flag restores light icons while keeping the
                        // full-screen layout flags.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public String isInstallWX(final String id) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                // Checks for the package com.tencent.mm through isExistApp and returns the boolean
                // under "isInstallWx".
                data.put("isInstallWx", isExistApp(FullScreenWebViewActivity.this, "com.tencent.mm"));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "isInstallWX", data);
        }

        /*--- 与用户相关方法 ---*/
        @JavascriptInterface
        public String getGender(final String id) {
            Log.i("lgy", "getGender.id=" + id);
            JSONObject data = new JSONObject();
            try {
                // Each user getter from here on copies one value from SettingUtils into data under
                // its own key and wraps it with buildJson.
                data.put("gender", SettingUtils.getGender(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getGender", data);
        }

        @JavascriptInterface
        public String getHeadImgUrl(final String id) {
            Log.i("lgy", "getHeadImgUrl.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("headImgUrl", SettingUtils.getHeadImgUrl(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getHeadImgUrl", data);
        }

        @JavascriptInterface
        public String getNickName(final String id) {
            Log.i("lgy", "getNickName.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("nickName", SettingUtils.getNickName(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getNickName", data);
        }

        @JavascriptInterface
        public String getAccessToken(final String id) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("access_token", SettingUtils.getAccessToken(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getAccessToken", data);
        }

        @JavascriptInterface
        public String getUnionId(final String id) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("unionid", SettingUtils.getUnionId(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getUnionId", data);
        }

        @JavascriptInterface
        public String getAccessType(final String id) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("access_type", SettingUtils.getAccessType(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getAccessType", data);
        }

        @JavascriptInterface
        public String getUserId(final String id) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("id", SettingUtils.getUserId(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getUserId", data);
        }

        @JavascriptInterface
        public String getWxOpenId(final String id) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("wxOpenId", SettingUtils.getWxOpenId(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getWxOpenId", data);
        }

        @JavascriptInterface
        public String getNewComer(final String id) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                data.put("newcomer", SettingUtils.getNewComer(FullScreenWebViewActivity.this));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "getNewComer", data);
        }

        @JavascriptInterface
        public String setNewComer(final String id, final String value) {
            Log.i("lgy", "logout.id=" + id);
            JSONObject data = new JSONObject();
            try {
                JSONObject obj = new JSONObject(value);
                // value must be a JSON object; its newComer field, 0 when missing, is saved and
                // the save result is returned as status. Invalid JSON leaves data empty, yet the
                // reply still says success.
                data.put("status", SettingUtils.saveNewComer(FullScreenWebViewActivity.this, obj.optInt("newComer")));
            } catch (JSONException e) {
                ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return buildJson(id, "setNewComer", data);
        }
    }

    /**
     * 判断手机中是否安装了指定包名的应用
     * @param context
     * @param pkgName
     * @return
     */
    public boolean isExistApp(Activity context, String pkgName)// 传递一个包名对比一下
    {
        // Lists all installed packages, collects their names and checks for pkgName, so each call
        // makes one pass over every installed package.
        PackageManager pm = context.getPackageManager();
        // 取得所有已安装的应用，保存到一个List里面。。
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<String> ss = new ArrayList<String>();
        for (PackageInfo pi : packs) {
            ss.add(pi.packageName);
        }
        // 判断我们需要的包名是否存在于手机里面。
        if (ss.contains(pkgName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 构建json字符串
     * @return
     */
    private String buildJson(String id, String apiName, JSONObject data) {
        // Builds the common reply shape used by every synchronous bridge method; status and msg
        // are fixed, only id, apiName and data vary.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("_id", id);
            jsonObj.putOpt("_apiName", apiName);
            jsonObj.putOpt("status", 0);
            jsonObj.putOpt("msg", "success");
            jsonObj.putOpt("data", data);
        } catch (JSONException e) {
            ToastUtils.show(FullScreenWebViewActivity.this, "数据异常", Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    private void startAliPay(final String id, final String value) {
        // Stored before the thread starts so mHandler can tag the reply; a second call before the
        // first finishes replaces it.
        aliPayId = id;
        Log.i("lgy", "alipay.value=" + value);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(FullScreenWebViewActivity.this);
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // instead of the UI thread.
                Map<String, String> result = alipay.payV2(value, true);
                Message msg = new Message();
                msg.what = 257;
                msg.obj = result;
                // The result map goes to mHandler under what 257, the only case handleMessage
                // handles.
                FullScreenWebViewActivity.this.mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // ---------------作废的方式----------------
    private void beiyong() {
        /**
         * 查看网页是否能后退<br>
         */
        pageWebView.canGoBack();
        /**
         * 切换到当前页面的前一个页面<br>
         */
        pageWebView.goBack();
        /**
         * 查看网页是否能前进<br>
         */
        pageWebView.canGoForward();
        /**
         * 切换到当前页面的后一个页面<br>
         */
        pageWebView.goForward();
        /**
         * 刷新当前页面
         */
        pageWebView.reload();
        /**
         * 停止加载当前页面
         */
        pageWebView.stopLoading();
        /**
         * 清理缓存<br>
         */
        pageWebView.clearCache(true);
        /**
         * 清除后退.前进的历史记录<br>
         */
        pageWebView.clearHistory();
        /**
         * 清除输入框保存的数据的历史记录
         */
        pageWebView.clearFormData();

        /**
         * 获取当前页面Y轴滑动距离及尺寸
         */
        pageWebView.getScrollY();

        pageWebView.getHeight();

        pageWebView.getBottom();

        pageWebView.getContentHeight();

        /**
         * 下载文件<br>
         */
        pageWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 调用系统浏览器进行下载操作
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        /**
         * WebView设置<br>
         */
        // 声明WebSettings子类
        WebSettings webSettings = pageWebView.getSettings();

        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        // 设置webview自适应屏幕大小
        webSettings.setUseWideViewPort(true);

        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        // 使用单列方式布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 支持缩放，是setBuiltInZoomControls的前提
        webSettings.setSupportZoom(true);

        // 设置内置的缩放控件，若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);

        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);

        // 设置文本的缩放倍数，单位是%
        webSettings.setTextZoom(2);

        // 高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setStandardFontFamily("");

        // 设置 webview 窗口中文字的默认字体大小
        webSettings.setDefaultFontSize(20);

        // 设置最小字体大小
        webSettings.setMinimumFontSize(12);

        /**
         * 该方法的作用是设置 WebView 始终允许混合内容<br>
         */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 是否允许访问文件
        webSettings.setAllowFileAccess(true);

        // 允许使用JS脚本打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 设置默认使用的文本编码名称
        webSettings.setDefaultTextEncodingName("utf-8");

        // 是否支持网页地址定位
        webSettings.setGeolocationEnabled(true);

        String finalUserAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:50.0) Gecko/20100101 Firefox/50.0";
        webSettings.setUserAgentString(finalUserAgent);

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);

        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);

        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        String cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cachePath);
        webSettings.setAppCacheMaxSize(5242880L);
    }
}
