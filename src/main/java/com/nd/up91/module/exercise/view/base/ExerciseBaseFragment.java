/*
 * Supplies onCreateView for the exercise pages, which returns whatever view the subclass built.
 * That view is first passed to onContentViewCreated, so binding happens before the view is
 * returned.
 */
package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Base of the exercise pages: subclasses build their view in createContentView (or onCreateContentView). */
public abstract class ExerciseBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        onContentViewCreated(view, savedInstanceState);
        return view;
    }

    /**
     * Subclasses can override either hook; this one delegates to createContentView.
     */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default null means a fragment with no view. onContentViewCreated then receives null
        // unless a subclass overrides a creation hook.
        return null;
    }

    protected abstract void onContentViewCreated(View view, Bundle savedInstanceState);
}
