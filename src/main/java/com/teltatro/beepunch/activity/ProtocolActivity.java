/*
 * Shows a terms or privacy page in a BaseWebView. The URL comes from the "url" extra of the
 * launching intent and falls back to the bundled server protocol asset when it is missing or
 * empty. The header title is chosen by matching known file names in the URL, and the back arrow
 * triggers normal back navigation.
 */
package com.teltatro.beepunch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.beepunch.R;
import com.teltatro.beepunch.base.BaseWebView;

public class ProtocolActivity extends Activity {
    private String loadUrl = "";
    private BaseWebView proContent;
    private ImageView proBack;
    private TextView proTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            View decorView=getWindow().getDecorView();
            // On API 23 and above, content is laid out behind the status bar, and the status bar
            // icons are drawn dark to suit a light background.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        //获取传递的参数
        Intent intent=this.getIntent();
        if (intent != null) {
            Bundle bundle=intent.getExtras();
            if (bundle != null) {
                loadUrl=bundle.getString("url","");
            }
        }
        proBack=findViewById(R.id.protocol_back);
        proTitle=findViewById(R.id.protocol_title);
        proContent=findViewById(R.id.protocol_content);

        if (TextUtils.isEmpty(loadUrl)) loadUrl="file:////android_asset/" +
                "server_protocol.html";

        // Matching is by substring, so a remote serviceTerms.html URL and the local asset get the
        // same title. A URL that matches neither branch keeps whatever title the layout provides.
        if (loadUrl.contains("server_protocol.html") || loadUrl.contains("serviceTerms.html")) {
            proTitle.setText("用户服务条款");
        } else if (loadUrl.contains("private_protocol.html") || loadUrl.contains("privacyPolicy.html")) {
            proTitle.setText("隐私权政策");
        }
        proContent.loadUrl(loadUrl);
        //点击事件
        proBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
