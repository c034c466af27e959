/*
 * Abstract dialog-fragment base that inflates the subclass's getLayoutId() layout as its content
 * and ties the root view to ViewRegistry over the view lifecycle: it registers the view under the
 * concrete class name in onViewCreated, refreshes it on each onResume, and unregisters it in
 * onDestroyView. Subclasses supply only the layout id, and showToast and findView are helpers on
 * top.
 */
package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

public abstract class RxBaseDialogFragment extends AbsRxHermesDialogFragment {

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so layout params declared on the layout's root element are not
        // applied.
        return layoutInflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keyed by the runtime class name, so each subclass registers under its own name.
        com.nd.hy.android.commons.view.registry.ViewRegistry.with(getActivity()).register(view, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        com.nd.hy.android.commons.view.registry.ViewRegistry.with(getActivity()).refresh(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.nd.hy.android.commons.view.registry.ViewRegistry.with(getActivity()).unregister(getView());
    }

    protected abstract int getLayoutId();

    protected void showToast(CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtil.show(text);
    }

    /**
     * getView() is only non-null between view creation and destruction, so calling this outside
     * that window fails with a NullPointerException.
     */
    public final <E extends View> E findView(int id) {
        try {
            return getView().findViewById(id);
        } catch (ClassCastException ex) {
            Log.e(RxBaseDialogFragment.class.getSimpleName(), "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }
}
