/*
 * Supplies onCreateView for the exercise dialogs. A subclass builds the view in createContentView,
 * and initViews binds it before the view is returned. That keeps binding ahead of the dialog
 * showing the view.
 */
package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/** Base of the exercise dialogs: builds the content view, then lets the subclass bind it. */
public abstract class ExerciseBaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        initViews(view, savedInstanceState);
        return view;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View contentView, Bundle savedInstanceState);
}
