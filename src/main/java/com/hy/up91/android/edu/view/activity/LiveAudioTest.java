/*
 * Runs a microphone and speaker check: the user holds the start button to record a short clip into
 * the app cache, releases it to hear the clip played back, then says whether they heard it. A long
 * press asks for the record-audio permission and starts a MediaRecorder. While the recorder
 * exists, the handler polls its peak amplitude every pollDelay milliseconds to animate the mic
 * icon and count ticks. On finger-up, the touch listener either rejects a take that is too short,
 * or stops recording and plays the same file with a MediaPlayer. The recorder, the player, the
 * recording flag and the file path are shared state, and every click releases the player and
 * deletes the file before it acts.
 */
package com.hy.up91.android.edu.view.activity;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.nd.hy.android.commons.util.system.ScreenUtils;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.util.PermissionRefuseHandler;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils;
import com.nd.sdp.android.common.permission.outinterface.PermissionState;
import com.up591.android.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LiveAudioTest extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    TextView titleText1;
    TextView titleText2;
    TextView titleText3;
    TextView beginTestButton;
    LinearLayout resultLayout;
    TextView canHearButton;
    TextView cannotHearButton;
    ImageView backButton;
    ImageView micImage;
    ImageView audioImage;
    LinearLayout exceptionLayout;
    TextView knowButton;
    TextView retryButton;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    /**
     * Cache path of the single recording, built in initViews. The recorder writes it, the player
     * reads it and releasePlayer deletes it.
     */
    private static String audioFilePath;
    /**
     * True from a successful recorder.start() until a successful stop(). onTouch uses it to decide
     * whether finger-up should end a take.
     */
    private boolean recording = false;
    /**
     * Counts amplitude polls of the current take, one per updateMicLevel call. With the 200 ms
     * delay, the 15-tick threshold in onTouch is roughly three seconds of holding.
     */
    private int speakTicks;
    /**
     * Created with the activity, so the amplitude runnable runs on the UI thread and may change
     * micImage.
     */
    private final Handler handler = new Handler();
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            updateMicLevel();
        }
    };
    /**
     * Divisor applied to the raw peak amplitude before the decibel estimate. A larger value makes
     * the icon less sensitive.
     */
    private int amplitudeScale = 600;
    /**
     * Milliseconds between amplitude polls while a recorder exists.
     */
    private int pollDelay = 200;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_audio_test;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleText1 = findView(R.id.tv_text1);
        titleText2 = findView(R.id.tv_text2);
        titleText3 = findView(R.id.tv_text3);
        beginTestButton = findView(R.id.tv_begin_test);
        resultLayout = findView(R.id.ll_test_result);
        canHearButton = findView(R.id.tv_can_lisenter);
        cannotHearButton = findView(R.id.tv_can_not_lisenter);
        backButton = findView(R.id.btn_back);
        micImage = findView(R.id.iv_mic);
        audioImage = findView(R.id.iv_audio);
        exceptionLayout = findView(R.id.ll_test_exception);
        knowButton = findView(R.id.tv_i_know);
        retryButton = findView(R.id.tv_try_test_agin);
        super.initViews(savedInstanceState);
        //关闭音频播放器
        this.requestAudioFocus();
        setHeaderTitle(getString(R.string.live_audio_test));
        // The file name is fixed, so every take reuses the same path in the cache directory.
        audioFilePath = AppContextHolder.getAppContext().getCacheDir().getAbsolutePath();
        audioFilePath += "/audiorecordtest.3gp";

        bindClickListeners();
        // The playback indicator is an animated GIF loaded once. It is only visible after
        // showPlaybackResult and is hidden again by showExceptionState.
        Glide.with(this)
                .load(R.drawable.icon_audio_play)
                .asGif()
                .into(audioImage);

    }

    /**
     * Stops an active take, then releases the recorder in every case and nulls it, which also ends
     * the amplitude polling loop. release() runs unconditionally, so every caller first checks
     * that recorder is not null.
     */
    private void stopRecording() {
        if (recording) {
            try {
                recorder.stop();
                recording = false;
            } catch (RuntimeException stopException) {
                Log.d("@@@", "stop record failed");
            }
        }

        recorder.release();
        recorder = null;
    }


    /**
     * Prepares the recording synchronously and starts it. It switches the screen to the "did you
     * hear it" question at once, without waiting for playback to end. An IOException while opening
     * or preparing the file leads to the microphone-permission dialog.
     */
    private void startPlayback() {
        player = new MediaPlayer();
        try {
            player.setDataSource(audioFilePath);
            player.prepare();
            player.start();
            showPlaybackResult();
        } catch (IOException e) {
           showMicPermissionDialog();
        }
    }

    /**
     * Hides the mic icon and the start button. Shows the animated speaker, the can/cannot-hear
     * buttons and the listening prompt.
     */
    private void showPlaybackResult() {
        micImage.setVisibility(View.GONE);
        audioImage.setVisibility(View.VISIBLE);
        beginTestButton.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        titleText2.setVisibility(View.GONE);
        titleText1.setText(getString(R.string.do_listner_your_self));

    }

    /**
     * Releases any player and deletes the recording, so the next test starts without an old clip.
     * It runs on every click, on back and on destroy. Deleting a file that is already gone does
     * nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        File audioFile = new File(audioFilePath);
        audioFile.delete();
    }


    /**
     * Sets up a new recorder in the order MediaRecorder requires: audio source, output format,
     * output file and encoder, then prepare and start. Output is 3GPP/AMR-NB, written to
     * audioFilePath. updateMicLevel starts the polling loop. A RuntimeException from start()
     * leaves recording false and shows the microphone-permission dialog.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(audioFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Caps a take at 10 000 ms. The recorder stops writing on its own after that.
        recorder.setMaxDuration(10000);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("@@@", "record prepare() failed");
        }
        try {
            recorder.start();
            updateMicLevel();
            recording = true;
        } catch (RuntimeException e) {
            showMicPermissionDialog();
        }


    }

    /**
     * Shows a non-cancelable dialog that asks the user to allow the microphone for this app,
     * naming the app. The right button dismisses it and the left callback does nothing.
     */
    private void showMicPermissionDialog() {
        DialogHelper.showDialog(getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                final CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContextHolder.getString(com.nd.android.lesson.R.string.dialog_title), AppContextHolder.getFormattedString(com.nd.android.lesson.R.string.open_mic_pms, ScreenUtils.getAppName(AppContextHolder.getAppContext())), "", AppContextHolder.getString(com.nd.android.lesson.R.string.i_know));
                dialog.setNonCancelable(true);
                dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                    @Override
                    public void onRightBtnCallBack() {
                        // dismissAllowingStateLoss lets the dialog close even if the activity
                        // state has already been saved.
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onLeftBtnCallBack() {
                    }
                });
                return dialog;
            }
        }, "");
    }

    private void cleanupAudio() {
        releasePlayer();
    }

    /**
     * The start button gets only long-click and touch listeners: a long press starts a take and
     * finger-up ends it. The remaining buttons share onClick.
     */
    private void bindClickListeners() {
        beginTestButton.setOnLongClickListener(this);
        beginTestButton.setOnTouchListener(this);
        canHearButton.setOnClickListener(this);
        cannotHearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Releasing first means that answering, retrying or leaving never leaves a clip or player
        // behind.
        this.cleanupAudio();
        int viewId = v.getId();
        if (viewId == R.id.tv_can_lisenter) {
            showMessage(getString(R.string.lesson_evn_ok));
            finish();
        } else if (viewId == R.id.tv_can_not_lisenter) {
            showExceptionState();
        } else if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.tv_i_know) {
            finish();
        } else if (viewId == R.id.tv_try_test_agin) {
            showRetryState();
        }
    }

    /**
     * Returns the screen to its initial "speak into the mic" layout with the start button showing.
     * The result buttons stay hidden because showExceptionState already hid them.
     */
    private void showRetryState() {
        exceptionLayout.setVisibility(View.GONE);
        micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_mic_1));
        titleText1.setText(getString(R.string.please_speak_to_mic));
        titleText2.setVisibility(View.VISIBLE);
        titleText3.setVisibility(View.GONE);
        titleText2.setText(getString(R.string.test_your_device));
        beginTestButton.setVisibility(View.VISIBLE);

    }

    /**
     * Reached from "cannot hear". Switches to the exception icon and text, naming the app, and
     * replaces the result buttons with the know/retry buttons.
     */
    private void showExceptionState() {
        audioImage.setVisibility(View.GONE);
        micImage.setVisibility(View.VISIBLE);
        micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.icon_test_mic_excetption));
        titleText1.setText(getString(R.string.test_reslut_exception));
        titleText3.setVisibility(View.VISIBLE);
        titleText3.setText(getString(R.string.please_try_other_device, ScreenUtils.getAppName(AppContextHolder.getAppContext())));
        resultLayout.setVisibility(View.GONE);
        exceptionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.cleanupAudio();
    }

    /**
     * Starts a take. It first drops any earlier playback and recording, then asks for
     * RECORD_AUDIO, and startRecording runs only through the permission callback. Returning false
     * leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (player != null) {
            releasePlayer();
        }
        if (recorder != null) {
            stopRecording();
        }
        requestRecordPermission();
        return false;
    }

    private void requestRecordPermission() {
        PermissionExternalUseUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO, this::startRecordingAfterPermission, this::onPermissionResult);
    }

    private void startRecordingAfterPermission() {
        startRecording();
    }

    /**
     * Shows the permission-refused notice for any state other than GRANTED.
     */
    private void onPermissionResult(List list, PermissionState state) {
        if (state != PermissionState.GRANTED) {
            String content = AppContextHolder.getFormattedString(R.string.permision_notify_modle, AppContextHolder.getString(R.string.need_mac_permission));
            PermissionRefuseHandler.showNotifyDialog(getSupportFragmentManager(), content);
        }
    }

    /**
     * Acts only on finger-up while a take is running. At 15 ticks or fewer the take is dropped
     * with a "too short" message and the icon is reset. Otherwise recording stops and the clip
     * plays if no player exists yet. speakTicks goes back to 0 on both paths. The method always
     * returns false, so the view keeps handling the touch stream that drives its long-press
     * detection.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (recording) {
                if (speakTicks <= 15) {
                    showMessage(getString(R.string.speaked_too_short));
                    micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_mic_1));
                    if (recorder != null) {
                        stopRecording();
                    }
                    speakTicks = 0;
                } else {
                    speakTicks = 0;
                    if (recorder != null) {
                        stopRecording();
                    }
                    if (player == null) {
                        startPlayback();
                    }
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * One polling step. It counts a tick, turns the peak amplitude since the last poll into a
     * rough decibel value and picks an icon, then schedules itself again. Once the recorder is
     * null the loop ends. Example: a peak of 6000 gives 6000/600 = 10, then 20·log10(10) = 20 dB,
     * then 20/4 = level 5, which shows ic_mic_5. A peak of 1200 gives amp 2, about 6 dB, level 1,
     * which shows ic_mic_2.
     */
    private void updateMicLevel() {
        speakTicks++;
        if (recorder != null) {
            final int amp = recorder.getMaxAmplitude() / amplitudeScale;
            // After the integer division, amplitudes of 0 or 1 map to 0 dB, which also keeps log10
            // away from zero.
            final int db = amp > 1 ? (int) (20.0 * Math.log10(amp)) : 0;
            int level = db / 4;
            switch (level) {
                case 1:
                    micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_mic_2));
                    break;
                case 2:
                    micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_mic_3));
                    break;
                case 3:
                case 4:
                    micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_mic_4));
                    break;
                case 5:
                    micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_mic_5));
                    break;
                case 0:
                // Level 0 and any level above 5 use the quietest icon. For example, a peak of
                // 32767 gives amp 54, 34 dB and level 8.
                default:
                    micImage.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_mic_1));

            }
            handler.postDelayed(amplitudeRunnable, pollDelay);
        }
    }

    /**
     * Takes transient audio focus on the ring stream with no listener. onDestroy gives it up.
     */
    private void requestAudioFocus() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Gives up the focus taken in initViews and frees any recorder or player still held.
     * releasePlayer also deletes the clip.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        if (recorder != null) {
            this.stopRecording();
        }
        if (player != null) {
            releasePlayer();
        }
    }
}
