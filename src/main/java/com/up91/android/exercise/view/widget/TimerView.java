/*
 * A mm:ss TextView timer driven by one main-thread Handler runnable. start sets the seconds and
 * status RUNNING and schedules tick every second, while pause and detaching cancel it. tick counts
 * up in TIME_MODE or down to 0 otherwise, then stops and calls the listener.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * A mm:ss clock. In TIME_MODE it counts up from the start value (time spent); otherwise it counts
 * down and tells the listener when it reaches 0. getCountDownTime() is the shown value in seconds.
 */
public class TimerView extends TextView {

    /**
     * Mode checks compare only with TIME_MODE, so any other value set as mode counts down.
     */
    public enum TimerState {
        TIME_MODE, COUNT_DOWN_MODE, RUNNING, PAUSE, STOP
    }

    /** Told when a count-down reaches 0. */
    public interface OnTimeoutListener {
        void onTimeout(View view, long countDown);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerState mode = TimerState.COUNT_DOWN_MODE;
    private TimerState status = TimerState.STOP;
    private long seconds;
    private OnTimeoutListener timeoutListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Any tick left over once the status is no longer RUNNING ends here without reposting.
            if (status != TimerState.RUNNING) {
                return;
            }
            if (mode == TimerState.TIME_MODE) {
                seconds++;
            } else if (seconds > 0) {
                seconds--;
            }
            show();
            // Example: start(2500) shows 00:02, after one second 00:01, after two 00:00; status
            // then becomes STOP and the listener gets 0, with no more ticks.
            if (mode != TimerState.TIME_MODE && seconds <= 0) {
                status = TimerState.STOP;
                if (timeoutListener != null) {
                    timeoutListener.onTimeout(TimerView.this, seconds);
                }
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeMode(TimerState mode) {
        this.mode = mode;
    }

    public void setTimeoutListener(OnTimeoutListener listener) {
        this.timeoutListener = listener;
    }

    /** Starts (or resumes) from the given milliseconds. */
    public void start(long millis) {
        // Drops any pending tick so a restart never runs two chains; the milliseconds are
        // truncated to whole seconds.
        handler.removeCallbacks(tick);
        seconds = millis / 1000;
        status = TimerState.RUNNING;
        show();
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        handler.removeCallbacks(tick);
        // Keeps seconds, so resuming is start(getCountDownTime() * 1000).
        status = TimerState.PAUSE;
    }

    public boolean isRunning() {
        return status == TimerState.RUNNING;
    }

    public TimerState getStatus() {
        return status;
    }

    public long getCountDownTime() {
        return seconds;
    }

    private void show() {
        setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
