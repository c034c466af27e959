package com.up91.android.exercise.mock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A tap on a mock exam reminder: opens that exam's details (MockDetailActivity, "MOCK_EXAM_ID"). */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent detail = new Intent().setClassName(context, "com.up91.android.exercise.mock.detail.MockDetailActivity");
        detail.putExtra("MOCK_EXAM_ID", intent.getIntExtra("MOCK_EXAM_ID", 0));
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detail);
    }
}
