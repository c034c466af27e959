/*
 * Shows a countdown inside a progress outline. start launches a java.util.Timer whose task adds
 * one elapsed second per tick on the timer thread and posts every view change to the UI thread.
 * Remaining time is totalTime minus curTime: at 5 seconds or fewer the icon and bar switch to a
 * warning look, and at zero the timer stops, the timeout text replaces the bar and the listener
 * hears onTimeout. setTotalTime is meant to come before start, because with totalTime still 0 the
 * first tick already counts as timed out.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.up91.android.exercise.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CountDownTimer extends RelativeLayout {
    public static final String TAG = TickTask.class.getSimpleName();


    TimerState state;

    TextView progressText;
    TextView timeoutText;
    ImageView lightningIcon;
    RoundRectProgressBar progressBar;

    /**
     * curTime counts elapsed seconds, not remaining ones; both values are in seconds.
     */
    int curTime, totalTime;
    Timer timer;

    public CountDownTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_count_down_timer, this);
        progressBar = (RoundRectProgressBar) findViewById(R.id.rrpb_progressbar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        timeoutText = (TextView) findViewById(R.id.tv_timeout);
        lightningIcon = (ImageView) findViewById(R.id.iv_lightning);
    }

    /**
     * This constructor neither inflates the layout nor looks up the child views.
     */
    public CountDownTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置时长
     */
    public void setTotalTime(int seconds) {
        this.totalTime = seconds;
        progressText.setText(String.valueOf(seconds));
        progressText.setVisibility(VISIBLE);
    }

    /**
     * 获得当前耗时
     */
    public int getCurTime() {
        return curTime;
    }

    public boolean isRunning() {
        return state == TimerState.RUNNING;
    }

    /**
     * 设置提醒时间
     */
    public void setWarnTime(int sec) {
        progressBar.setWarnProgress(sec);
    }

    /**
     * 开始计时
     */
    public void start(int sec) {
        state = TimerState.RUNNING;
        progressBar.setVisibility(VISIBLE);
        progressText.setVisibility(VISIBLE);
        timeoutText.setVisibility(INVISIBLE);
        lightningIcon.setImageLevel(0);
        progressBar.setWarning(false);

        // sec is time already spent, so a countdown can continue from it; the first tick fires at
        // once (delay 0), so the display soon shows sec + 1 elapsed.
        curTime = sec;

        // Warning was cleared just above, so this picks the bar's normal colour.
        progressText.setTextColor(progressBar.getProgressColor());
        TickTask task = new TickTask();
        // A cancelled Timer cannot be scheduled again, so any old one is cancelled and a new Timer
        // is made on every start, leaving a single ticking task.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, 0, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * 停止/暂停计时
     */
    public void stop() {
        // Cancelling stops future ticks but keeps curTime, so start(getCurTime()) resumes from the
        // same point; runnables already posted to the UI thread still run.
        state = TimerState.STOP;
        if (null != timer) {
            timer.cancel();
        }
    }

    private class TickTask extends TimerTask {
        @Override
        public void run() {
            curTime++;
            post(new Runnable() {
                @Override
                public void run() {
                    // With totalTime 60 and 55 elapsed, 5 remain, so the icon goes to level 1 and
                    // warning turns on before setProgress below paints the bar in the warning
                    // colour (55 * 100 / 60 gives 91). At 0 or less remaining the icon shows level
                    // 2.
                    if (totalTime - curTime > 5) {
                        lightningIcon.setImageLevel(0);
                    } else if (totalTime - curTime > 0) {
                        lightningIcon.setImageLevel(1);
                        progressBar.setWarning(true);
                    } else {
                        lightningIcon.setImageLevel(2);
                    }
                    progressText.setText(String.valueOf(totalTime - curTime));
                    progressBar.setProgress((int) (curTime * 100f / totalTime));
                }
            });

            // Checked on the timer thread after the tick update is posted, so on the UI thread the
            // last tick's display runs before the timeout display.
            if (curTime >= totalTime) { //到时间
                stop();
                post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(INVISIBLE);
                        progressText.setVisibility(INVISIBLE);
                        timeoutText.setVisibility(VISIBLE);

                        if (timeOutListener != null) {
                            timeOutListener.onTimeout();
                        }
                    }
                });
            }
        }
    }


    public enum TimerState {
        RUNNING,
        STOP
    }

    TimeOutListener timeOutListener;

    public void setTimeOutListener(TimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    public interface TimeOutListener {
        void onTimeout();
    }

    /**
     * Gives the same end look as a timeout but leaves the timer, the state and the listener
     * untouched.
     */
    public void showTimeout() {
        lightningIcon.setImageLevel(2);
        timeoutText.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
        progressText.setVisibility(INVISIBLE);

    }

    public void setProgressSize(Context context) {

        if (progressText != null) {
            progressText.setTextSize(FontTheme.getFontSize(context, R.styleable.FontSize_font_size_10));
        }
    }
}
