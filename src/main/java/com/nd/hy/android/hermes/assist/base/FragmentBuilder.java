/*
 * Fluent helper that fills a fragment's arguments: of() wraps an existing fragment, the with*
 * methods add values, and build() attaches the bundle and returns the same fragment instance.
 */
package com.nd.hy.android.hermes.assist.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class FragmentBuilder<T extends Fragment> {
    private T fragment;
    private Bundle bundle;

    private FragmentBuilder() {

    }

    public static <T extends Fragment> FragmentBuilder<T> of(T fragment) {
        FragmentBuilder<T> builder = new FragmentBuilder<>();
        builder.fragment = fragment;
        return builder;
    }

    public Bundle getBundle() {
        // The bundle is created lazily, so if no with* method was called, build() leaves the
        // fragment's existing arguments untouched.
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public T build() {
        if (bundle != null) {
            // Call build() before the fragment is added; setArguments fails once the fragment's
            // state has been saved.
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public FragmentBuilder<T> withInt(String key, int value) {
        getBundle().putInt(key, value);
        return this;
    }

    public FragmentBuilder<T> withString(String key, String value) {
        getBundle().putString(key, value);
        return this;
    }

    public FragmentBuilder<T> withBoolean(String key, boolean value) {
        getBundle().putBoolean(key, value);
        return this;
    }

    public FragmentBuilder<T> withSerializable(String key, Serializable value) {
        getBundle().putSerializable(key, value);
        return this;
    }
}
