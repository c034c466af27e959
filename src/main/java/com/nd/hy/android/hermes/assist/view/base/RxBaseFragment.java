/*
 * Base fragment that inflates its content from getLayoutId and hides its root view whenever menu
 * visibility is switched off. Its toast and activity launch helpers do nothing once the fragment
 * is detached.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

public abstract class RxBaseFragment extends AbsRxHermesFragment {

    /**
     * 获取视图布局 id
     *
     * @return 视图布局 id
     */
    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // setMenuVisibility can run before the view exists, so the root is shown or hidden only
        // after it has been created. GONE is used so that a hidden root takes no space.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout_ attributes on its root tag are not
        // resolved against the container.
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    protected void showToast(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts are skipped once the fragment is no longer added to an activity.
        if (!isAdded()) {
            return;
        }
        ToastUtil.show(text);
    }

    protected void startActivity(Class<?> cls, Bundle extras, boolean newFinish) {
        Activity parent = getActivity();
        // A detached fragment has no activity to launch from, so the call is dropped.
        if (parent == null)
            return;
        Intent intent = new Intent(parent, cls);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
        if (newFinish)
            parent.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    public final <E extends View> E findView(int id) {
        try {
            @SuppressWarnings("unchecked")
            E toReturn = (E) getView().findViewById(id);
            return toReturn;
        } catch (ClassCastException ex) {
            android.util.Log.e("RxBaseFragment", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }
}
