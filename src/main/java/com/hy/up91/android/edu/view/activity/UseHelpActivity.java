/*
 * Shows the scan help page from a fixed layout under a fixed header title; start() opens it from
 * any Context, with no extras.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.up591.android.R;

/**
 * 扫一扫的使用帮助
 */
public class UseHelpActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UseHelpActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_help;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setHeaderTitle("使用帮助");
    }
}
