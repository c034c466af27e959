/*
 * Runs a single-shot QR code scanner over a camera preview and hands the decoded text back to the
 * calling fragment. start opens it for a result with request code 1000. initData builds a
 * CaptureHelper over the surface and viewfinder views, and the activity passes its resume, pause,
 * destroy and touch events on to that helper. When a code is decoded, onResultCallback returns the
 * text under the extra "scan_result" with result code 1001 and closes the page. A shared
 * AssistSession scanning flag is set on every resume and cleared one second after destroy.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.king.zxing.ViewfinderView;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.up591.android.R;

/**
 * 扫描二维码页面
 */

public class ScanActivity extends BaseActivity implements OnCaptureCallback {

    private final String TAG = "ScanActivity";
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CaptureHelper captureHelper;
    private ImageButton helpButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initScanner();
        setHeaderTitle("扫一扫");
    }

    protected void initScanner() {
        helpButton = (ImageButton) findView(R.id.ib_use_help);
        helpButton.setOnClickListener(this::onHelpClick);
        surfaceView = findViewById(R.id.surfaceView);
        viewfinderView = findViewById(R.id.viewfinderView);
        // The helper is created during initData, so the later onResume, onPause, onDestroy and
        // onTouchEvent hooks can all dereference it.
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        captureHelper.setOnCaptureCallback(this);
        captureHelper.onCreate();
        // Beeps on success, does not vibrate, and stops after the first code instead of scanning
        // continuously.
        captureHelper.playBeep(true).vibrate(false).continuousScan(false);
    }

    private void onHelpClick(View v) {
        UseHelpActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AssistSession.getInstance().setScanning(true);
        captureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureHelper.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
        // The scanning flag is not cleared at once: the help button's handler clears it 1000 ms
        // after destroy.
        helpButton.postDelayed(ScanActivity::resetScreenFlag, 1000);
    }

    private static void resetScreenFlag() {
        AssistSession.getInstance().setScanning(false);
    }

    @Override
    public boolean onResultCallback(String result) {
        //在这里可以拿到扫描结果
        setResult(1001, new Intent()
                .putExtra("scan_result", result)
        );
        finish();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        captureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    public static void start(Fragment activity) {
        Intent intent = new Intent(activity.getActivity(), ScanActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

}
