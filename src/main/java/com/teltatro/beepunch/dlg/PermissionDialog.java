/*
 * Shows a modal prompt that ignores back-press and outside taps until the user picks allow or
 * deny, and hands that choice to a caller-supplied callback. The layout is inflated and wired in
 * the constructor, so the views exist as soon as the object is built. Two fixed character ranges
 * of the prompt text become bold black links, and each link opens ProtocolActivity with its own
 * page address in the "url" extra. Callers must set the callback before the dialog can be tapped.
 */
package com.teltatro.beepunch.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teltatro.beepunch.R;
import com.teltatro.beepunch.activity.ProtocolActivity;
import com.teltatro.beepunch.lisener.DoubleOnClickLisener;

public class PermissionDialog extends Dialog {
    private Context mContext;
    private View allowBtn;
    private View denyBtn;
    private TextView textView;
    /**
     * Set only through setBtnCallBack; both button listeners call it without a null check, so a
     * tap before it is set throws.
     */
    private BtnCallBack mBtnCallBack;

    public interface BtnCallBack {
        void onAllow();
        void onDeny();
    }

    public PermissionDialog(Context context) {
        super(context, R.style.FindBookDialog);
        mContext = context;
        initUI();
    }

    private void initUI() {
        // With both flags off, the dialog can only be closed from code, for example inside the
        // callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.permission_dialog);
        allowBtn = findViewById(R.id.allow_permission);
        denyBtn = findViewById(R.id.deny_permission);
        textView = findViewById(R.id.clickable_text);
        setClickable();
        // Clicks go through DoubleOnClickLisener, so a second tap on the same button within 800 ms
        // of the last accepted one is dropped; the dialog is not dismissed here.
        allowBtn.setOnClickListener(new DoubleOnClickLisener() {
            @Override
            public void doubleOnClick(View v) {
                mBtnCallBack.onAllow();
            }
        });
        denyBtn.setOnClickListener(new DoubleOnClickLisener() {
            @Override
            public void doubleOnClick(View v) {
                mBtnCallBack.onDeny();
            }
        });
    }

    public void setBtnCallBack(BtnCallBack btnCallBack) {
        mBtnCallBack = btnCallBack;
    }

    private void setClickable(){
        // Copies the text from the layout so spans can be attached to it; every index below is
        // counted on this text, so changing the string resource means updating every range.
        SpannableString spannableString = new SpannableString(textView.getText());
        //Service中点击事件
        ClickableSpan clickableYhxy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The page address goes to ProtocolActivity as the "url" string extra in this
                // bundle.
                Bundle bundle = new Bundle();
                String mainUrl= "http://h5.app.example/aboutMe/serviceTerms.html";
                Log.i("lgy","mainUrl=="+mainUrl);
                if (!TextUtils.isEmpty(mainUrl)) {
                    bundle.putString("url", mainUrl);
                }
                Intent intent = new Intent(mContext, ProtocolActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        };
        //Policy中点击事件
        ClickableSpan clickableZcxy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                String mainUrl= "http://h5.app.example/aboutMe/privacyPolicy.html";
                Log.i("lgy","mainUrl=="+mainUrl);
                if (!TextUtils.isEmpty(mainUrl)) {
                    bundle.putString("url", mainUrl);
                }
                Intent intent = new Intent(mContext, ProtocolActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        };

        // Ranges 10-16 and 17-23 cover the two agreement titles in the dialog text
        StyleSpan boldSpan_yh = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan_zc = new StyleSpan(Typeface.BOLD);
        // End indices are exclusive, so 10-16 covers characters 10 through 15, six in all; setSpan
        // throws IndexOutOfBoundsException if the text has fewer than 23 characters.
        spannableString.setSpan(boldSpan_yh, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan_zc, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int color;
        // The clickable spans use the same ranges as the bold spans, so the bold text is exactly
        // the part that reacts to taps.
        spannableString.setSpan(clickableYhxy, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableZcxy, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        color= Color.parseColor("#000000");
        ForegroundColorSpan foregroundColorSpan_yh = new ForegroundColorSpan(color);
        ForegroundColorSpan foregroundColorSpan_zc = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan_yh, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan_zc, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());//只有加上这行，点击事件才起作用

    }
}
