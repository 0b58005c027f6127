package com.teltatro.beepunch.lisener;

import android.view.View;

// Ignores clicks that come within 800 ms of the last accepted one
public abstract class DoubleOnClickLisener implements View.OnClickListener {
    private long mLastTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // mLastTime starts at 0, so the first click passes; a click exactly 800 ms later is
        // ignored.
        if (now - mLastTime > 800) {
            mLastTime = now;
            doubleOnClick(v);
        }
    }

    public abstract void doubleOnClick(View v);
}
