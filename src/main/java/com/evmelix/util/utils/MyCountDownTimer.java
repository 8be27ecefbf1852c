/*
 * Lets a caller receive countdown events without subclassing: each tick and the end are forwarded
 * to whichever listener is set at the moment they fire.
 */
package com.evmelix.util.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that passes its ticks and its end to a listener.
 */
public class MyCountDownTimer extends CountDownTimer {

    /**
     * Null until set; while null, ticks and the finish are dropped, not queued for a listener set
     * later.
     */
    private OnCountDownListener onCountDownListener;

    /**
     * Both values are milliseconds and go unchanged to CountDownTimer.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (onCountDownListener != null) {
            onCountDownListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (onCountDownListener != null) {
            onCountDownListener.onFinish();
        }
    }

    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
