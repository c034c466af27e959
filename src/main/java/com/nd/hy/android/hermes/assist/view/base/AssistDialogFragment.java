package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

/**
 * Base of the app's dialogs: the content is {@link #getLayoutId()}, shown with the window
 * animations of {@link #getThemeStyle()} or {@link #getAnimationStyle()} (0: the defaults). Once
 * the view exists, {@link #initViews} then {@link #initData} run.
 */
public abstract class AssistDialogFragment extends AbsRxHermesDialogFragment {

    protected abstract int getLayoutId();

    protected int getThemeStyle() {
        return 0;
    }

    protected int getAnimationStyle() {
        return 0;
    }

    /** The dialog's theme, set when it is created (0: the default). */
    protected int getDialogTheme() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getDialogTheme() != 0) {
            setStyle(STYLE_NORMAL, getDialogTheme());
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        int animations = getThemeStyle() != 0 ? getThemeStyle() : getAnimationStyle();
        if (getDialog() != null && getDialog().getWindow() != null && animations != 0) {
            getDialog().getWindow().setWindowAnimations(animations);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int id) {
        return (E) getView().findViewById(id);
    }

    protected void showMessage(CharSequence message) {
        showToast(message);
    }

    protected void showToast(CharSequence text) {
        if (!TextUtils.isEmpty(text) && isAdded()) {
            ToastUtil.show(text);
        }
    }

    /** Opens the screen of the given class. */
    protected void launchActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /** Opens the screen of the given class with the extras; finishSelf also closes the host screen. */
    protected void launchActivity(Class<?> cls, Bundle extras, boolean finishSelf) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf && getActivity() != null) {
            getActivity().finish();
        }
    }
}
