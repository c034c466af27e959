package com.nd.android.react.wrapper;

import android.content.Context;

import com.nd.smartcan.frame.js.INativeContext;

import java.util.Map;

/** A call from a React Native light app into a native module: its values and the way to answer it. */
public class NativeContext implements INativeContext {

    /** Receives the module's answer. */
    public interface Callback {
        void onSuccess(String result);

        void onFail(String message);
    }

    private final Context mContext;
    private final Map<String, Object> mValues;
    private final Callback mCallback;

    public NativeContext(Context context, Map<String, Object> values, Callback callback) {
        mContext = context;
        mValues = values;
        mCallback = callback;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Object getValue(String key) {
        return mValues == null ? null : mValues.get(key);
    }

    @Override
    public void success(String result) {
        mCallback.onSuccess(result);
    }

    @Override
    public void fail(String message) {
        mCallback.onFail(message);
    }
}
