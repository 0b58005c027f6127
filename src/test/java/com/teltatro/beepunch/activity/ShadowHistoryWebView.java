package com.teltatro.beepunch.activity;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView keeps a history but can't answer canGoBackOrForward; this answers it from that history. */
@Implements(WebView.class)
public class ShadowHistoryWebView extends ShadowWebView {

    @Implementation
    protected boolean canGoBackOrForward(int steps) {
        WebBackForwardList history = copyBackForwardList();
        int target = history.getCurrentIndex() + steps;
        return target >= 0 && target < history.getSize();
    }
}
