/*
 * Installs a full-screen FrameLayout with the shared content_view_id as an activity's content and
 * swaps fragments into that container. wrapContentView, or a layout that contains that id, must
 * come first; otherwise replaceFragment has no container.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nd.hy.android.hermes.assist.R;

/**
 * <P>Title:视图布局助手 </P>
 * <p>Description: 视图布局助手</p>
 */
public class LayoutHelper {

    public static void wrapContentView(Activity ctx) {
        FrameLayout layout = new FrameLayout(ctx);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setId(R.id.content_view_id);
        ctx.setContentView(layout);
    }

    public static void replaceFragment(FragmentActivity ctx, Fragment fragment, String tag) {
        FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_view_id, fragment, tag);
        // commit schedules the change asynchronously, so the fragment is not attached yet when
        // this returns.
        ft.commit();
    }
}
