/*
 * Base of fragments that build their view from a layout id and then set up their data.
 * onCreateView inflates the subclass's layout, and onViewCreated calls initData only after the
 * view exists, so initData can look up child views. A shared counter hands out request codes to
 * every subclass.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

/** Base of the exam fragments: inflates getLayoutId() and calls initData once the view exists. */
public abstract class BaseFragment extends Fragment {
    /**
     * Starts at 1000; incrementAndGet makes the first code 1001.
     */
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger(1000);

    /** A loader/request id unique within the process. */
    protected static int createRequestCode() {
        // Atomic, so two callers on different threads never get the same code.
        return REQUEST_CODES.incrementAndGet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, with the inflated view already in place.
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected void showMessage(String message) {
        // getActivity is null once the fragment is detached; the toast is then skipped, as it is
        // for a null message.
        if (getActivity() != null && message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
