/*
 * Hosts the live schedule list as the single fragment of an AssistSingleFragmentActivity: start
 * launches it from any Context, and createFragment supplies a new LiveListFragment.
 */
package com.nd.android.lesson.live;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class LiveListActvity extends AssistSingleFragmentActivity {


    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActvity.class));
    }

    @Override
    protected Fragment createFragment() {
        return new LiveListFragment();
    }
}
