/*
 * Seek bar with elapsed-time and total-time labels that tracks an IMediaResource, using
 * milliseconds as the bar's units. The resource must be set through initData before start or a
 * user drag, since both read it. initData schedules resume, which sets the bar's maximum to the
 * duration. start polls the current position once a second on the main thread, pause and complete
 * cancel that poll, and dragging the bar seeks the resource.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.sdp.android.common.ui.gallery.page.video.IMediaResource;
import com.nd.sdp.android.common.ui.gallery.page.video.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MediaProgressView extends LinearLayout {
    //常量
    private final double ONE_SEC = 1000d;

    //视图
    private TextView mLeftTimeText;
    private SeekBar mMediaProgressBar;
    private TextView mRightTimeText;

    //业务
    private IMediaResource mMediaResource;
    /**
     * Current one-second poll; replaced on each start and unsubscribed by pause, complete and
     * detach.
     */
    private Subscription mSubscription;

    public MediaProgressView(Context context) {
        this(context, null);
    }

    public MediaProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
        initViews();
        initEvents();
    }

    private void initParams() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_ui_gallery_media_progres_bar, this, true);
        this.mLeftTimeText = (TextView) findViewById(R.id.tv_media_left_time);
        this.mMediaProgressBar = (SeekBar) findViewById(R.id.sb_media_progress);
        this.mRightTimeText = (TextView) findViewById(R.id.tv_media_right_time);
    }

    private void initEvents() {
        this.mMediaProgressBar.setOnSeekBarChangeListener(new VideoProgressChangedListener());
    }

    public void initData(IMediaResource resource) {
        this.mMediaResource = resource;
        // Posted so resume runs on the UI thread after pending view work rather than inside the
        // caller.
        this.mMediaProgressBar.post(new Runnable() {
            @Override
            public void run() {
                resume();
            }
        });
    }

    public void start() {
        Subscription sub = this.mSubscription;
        if (sub != null) {
            sub.unsubscribe();
        }

        // The first tick comes one second after start and then one each second; observeOn moves
        // the label and bar updates to the main thread.
        this.mSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        int currentMilliSec = mMediaResource.getMediaCurrentPosition();
                        mMediaProgressBar.setProgress(currentMilliSec);
                        // Drops the partial second so the label shows whole seconds; for example,
                        // 61500 ms becomes 61000 and shows 01:01.
                        int currentSec = (int) (Math.floor(currentMilliSec / ONE_SEC) * ONE_SEC);
                        mLeftTimeText.setText(getOptionalHmsStr(currentSec));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public void pause() {
        cancelTimer();
    }

    public void buffer(int percent) {
        // Scales the percent to the bar's millisecond range; for example, a max of 200000 and 40
        // percent give 80000. The long cast keeps max times percent from overflowing int for
        // durations above about six hours.
        this.mMediaProgressBar.setSecondaryProgress((int) ((long) this.mMediaProgressBar.getMax() * percent / 100));
    }

    public void complete() {
        cancelTimer();
        this.mLeftTimeText.setText(getOptionalHmsStr(0));
        this.mMediaProgressBar.setProgress(0);
    }

    private void resume() {
        int duration = this.mMediaResource.getMediaDuration();
        int position = this.mMediaResource.getMediaCurrentPosition();
        this.mMediaProgressBar.setMax(duration);
        this.mMediaProgressBar.setProgress(position);
        this.mLeftTimeText.setText(getOptionalHmsStr(position));
        this.mRightTimeText.setText(getOptionalHmsStr(duration));
    }

    private void cancelTimer() {
        Subscription sub = this.mSubscription;
        if (sub != null) {
            this.mSubscription.unsubscribe();
        }
    }

    /**
     * Shows hours only from one hour up: 3,600,000 ms and above use HH:mm:ss, so 3,725,000 ms
     * gives 01:02:05, while 125,000 ms gives 02:05.
     */
    private String getOptionalHmsStr(long millionSec) {
        if (millionSec >= (1000 * 60 * 60)) {
            return getHmsStr(millionSec, "HH:mm:ss");
        } else {
            return getHmsStr(millionSec, "mm:ss");
        }
    }

    private String getHmsStr(long millionSec, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Formatting in GMT makes the millisecond count read as elapsed time from the epoch, with
        // no local offset added.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        return sdf.format(millionSec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the poll when the view leaves the window, so it no longer updates the detached
        // views.
        if (this.mSubscription != null) {
            this.mSubscription.unsubscribe();
        }
    }

    private class VideoProgressChangedListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; progress set by the timer or by resume also fires this
            // callback and is ignored here.
            if (fromUser) {
                int currentSec = (int) (Math.floor(progress / ONE_SEC) * ONE_SEC);
                mLeftTimeText.setText(getOptionalHmsStr(currentSec));
                mMediaResource.seekToPosition(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
