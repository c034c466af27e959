/*
 * onCreate restores state and registers the event receivers. onCreateView delegates to the
 * abstract createContentView. onViewCreated then runs afterCreate. onSaveInstanceState writes the
 * @Restore fields back, and onDestroy unregisters the receivers. postAction needs HermesApp to
 * have run onCreate so that its instance and request manager exist.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * Dialog-fragment base of the frame, with the same set-up as {@link AbsRxHermesFragment}: the
 * view comes from createContentView, afterCreate runs once it exists.
 */
public abstract class AbsRxHermesDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are loaded first and the saved state second, so on recreation saved values
        // overwrite those from the arguments.
        RestoreUtil.loadState(getArguments(), this);
        RestoreUtil.loadState(savedInstanceState, this);
        // Registration in onCreate, paired with onDestroy, keeps the receivers alive across view
        // recreation, as long as the fragment instance lives.
        EventBus.registerAnnotatedReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that builds its content in onCreateDialog can return null here. The framework
        // then skips onViewCreated, and afterCreate never runs.
        return createContentView(inflater, container, savedInstanceState);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // afterCreate runs once per view creation, so it can run again if the view is rebuilt.
        afterCreate(savedInstanceState);
    }

    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RestoreUtil.saveState(outState, this);
    }

    @Override
    public void onDestroy() {
        EventBus.unregisterAnnotatedReceiver(this);
        super.onDestroy();
    }

    protected <T extends Serializable> void postAction(Action<T> action, RequestCallback<T> callback) {
        // The callback fires on the main thread even when the dialog is already dismissed, so
        // callers check the state before touching views.
        HermesApp.getInstance().getRequestManager().execute(action, callback);
    }
}
