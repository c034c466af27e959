/*
 * Drives a one-second tick with a Handler that reposts its own message. Each tick counts
 * millisInFuture down to zero or up toward maxTime and passes the value to the listener as
 * HH:MM:SS. The listener and the starting value must be set before startTimer, because the handler
 * calls the listener without a null check. pauseTimer drops the pending tick but keeps
 * millisInFuture, so startTimer resumes from it.
 */
package com.nd.hy.android.hermes.assist.util;

import android.os.Handler;
import android.os.Message;

import com.nd.hy.android.hermes.assist.listener.CountDownListener;

public class MyCountDownTimer {

    /**
     * -1 means there is no upper limit in TIMER_MODE.
     */
    private long maxTime = -1;
    private long millisInFuture;
    private int TIME_MESSAGE = 0;
    private long minute;
    private long second;
    private long hour;
    public static final int COUNT_DOWN_TIME_MODE = 0;
    public static final int TIMER_MODE = 1;
    private int timeMode = COUNT_DOWN_TIME_MODE;

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public long getMillisInFuture() {
        return millisInFuture;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    private CountDownListener iCountDownTimeListener;

    public CountDownListener getiCountDownTimeListener() {
        return iCountDownTimeListener;
    }

    public void setiCountDownTimeListener(CountDownListener iCountDownTimeListener) {
        this.iCountDownTimeListener = iCountDownTimeListener;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so ticks
     * and listener calls run there.
     */
    private Handler stepTimeHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            if (TIME_MESSAGE == msg.what) {
                // Checked before stepping. Starting at 3000, the ticks show 00:00:02, 00:00:01 and
                // 00:00:00, and the fourth tick calls onFinish. A start below 1000 finishes on the
                // first tick.
                if (millisInFuture / 1000 == 0 && timeMode == COUNT_DOWN_TIME_MODE) {
                    iCountDownTimeListener.onFinish();
                    return;
                }
                // Counting up from 0 with maxTime 5000, the ticks run through 00:00:05 and the
                // next tick finishes.
                if (millisInFuture >= maxTime && TIMER_MODE == timeMode && maxTime != -1) {
                    iCountDownTimeListener.onFinish();
                    return;
                }
                if (COUNT_DOWN_TIME_MODE == timeMode) {
                    millisInFuture -= 1000;
                } else {
                    millisInFuture += 1000;
                }

                long second = millisInFuture / 1000;
                // 3725 seconds formats as 01:02:05, and hours are not wrapped at 24.
                String stepTimer = String.format("%02d:%02d:%02d", second / 60 / 60, second / 60 % 60, second % 60);
                iCountDownTimeListener.onTick(stepTimer);
                // Each tick schedules the next one, so the loop runs until onFinish or pauseTimer.
                stepTimeHandler.sendEmptyMessageDelayed(TIME_MESSAGE, 1000);
            }

        }
    };


    public void pauseTimer() {
        if (stepTimeHandler != null) {
            stepTimeHandler.removeMessages(TIME_MESSAGE);
        }
    }


    public void startTimer() {
        // The first tick arrives one second after this call.
        stepTimeHandler.sendEmptyMessageDelayed(TIME_MESSAGE, 1000);
    }

}
