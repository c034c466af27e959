package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * Activity base of the frame. onCreate runs the hooks in this order: onPreInit (before the
 * platform's onCreate), then the {@code @Restore} fields are filled from the extras and the saved
 * state, initStack, initContent, the screen's event receivers are registered, afterCreate.
 */
public abstract class AbsRxHermesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        RestoreUtil.loadState(getIntent().getExtras(), this);
        RestoreUtil.loadState(savedInstanceState, this);
        initStack(savedInstanceState);
        initContent(savedInstanceState);
        EventBus.registerAnnotatedReceiver(this);
        afterCreate(savedInstanceState);
    }

    protected void onPreInit(Bundle savedInstanceState) {
    }

    protected void initStack(Bundle savedInstanceState) {
    }

    protected abstract void initContent(Bundle savedInstanceState);

    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RestoreUtil.saveState(outState, this);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregisterAnnotatedReceiver(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int id) {
        return (E) findViewById(id);
    }

    /** Runs the action off the main thread; the callback gets its result on the main thread. */
    protected <T extends Serializable> void postAction(Action<T> action, RequestCallback<T> callback) {
        HermesApp.getInstance().getRequestManager().execute(action, callback);
    }

    private static final java.util.concurrent.atomic.AtomicInteger LOADER_IDS = new java.util.concurrent.atomic.AtomicInteger(1000);

    /** A loader id that no other screen or fragment of the process uses. */
    protected int generateLoaderId() {
        return nextLoaderId();
    }

    static int nextLoaderId() {
        return LOADER_IDS.incrementAndGet();
    }
}
