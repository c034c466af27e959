package com.nd.up91.module.exercise.view.callback;

import android.os.Bundle;

import com.nd.up91.module.exercise.data.NotifyStatus;

/** Receives the paper's state changes. */
public interface NotifyCallback {
    void onNotify(NotifyStatus notifyStatus, Bundle extra);
}
