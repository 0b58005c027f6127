/*
 * Home screen with three clickable text entries. One opens the full-screen web view, one starts a
 * WeChat login through the LoginServer singleton and logs the result, and one opens the launcher
 * activity. onResume and onPause pass lifecycle events to Umeng so that time spent on this screen
 * is counted.
 */
package com.teltatro.beepunch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.teltatro.beepunch.R;
import com.teltatro.beepunch.utils.IntentUtils;
import com.teltatro.beepunch.wxapi.LoginServer;

public class MainActivity extends Activity implements View.OnClickListener {
    private TextView itemWebView, itemWechatLogin,itemLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        itemWebView = findViewById(R.id.item_webview);
        itemWechatLogin = findViewById(R.id.item_wechat_login);
        itemLauncher = findViewById(R.id.item_launcher);

        itemWebView.setOnClickListener(this);
        itemWechatLogin.setOnClickListener(this);
        itemLauncher.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with MobclickAgent.onPause below, and Umeng measures the session
        // between the two.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_webview) {
            IntentUtils.startActivity(this, FullScreenWebViewActivity.class,new Bundle());
        } else if (view.getId() == R.id.item_wechat_login) {
            // "首页" is passed as the where argument. Both callbacks log the where value they
            // receive, together with the login type and either the token or the error message.
            LoginServer.getInstance().wechatLogin(this, "首页", new LoginServer.LoginResult() {
                @Override
                public void onSuccess(int type, String token, String where) {
                    Log.i("lgy",where+","+type+","+token);
                }

                @Override
                public void onFail(int type, String errmsg, String where) {
                    Log.i("lgy",where+","+type+","+errmsg);
                }
            });
        } else if (view.getId() == R.id.item_launcher) {
            IntentUtils.startActivity(this, LauncherActivity.class,null);
        }
    }
}
