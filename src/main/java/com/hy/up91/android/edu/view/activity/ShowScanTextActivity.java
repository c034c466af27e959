/*
 * Shows a scanned text result on its own page. start puts the string under SCAN_RESULT_TEXT, the
 * @Restore field reads it back, and initData writes it into the result TextView.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.up591.android.R;

/**
 * 显示扫描结果
 */
public class ShowScanTextActivity extends BaseActivity {

    public static void start(Context context, String scanResult) {
        Intent intent = new Intent(context, ShowScanTextActivity.class);
        intent.putExtra("SCAN_RESULT_TEXT", scanResult);
        context.startActivity(intent);
    }

    @Restore("SCAN_RESULT_TEXT")
    private String mScanRestText;
    private TextView resultView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_scan_text;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setHeaderTitle("扫描结果");
        resultView = (TextView) findView(R.id.tv_scan_result);
        // A null extra leaves the view blank, since TextView shows null text as an empty string.
        resultView.setText(mScanRestText);
    }

}
