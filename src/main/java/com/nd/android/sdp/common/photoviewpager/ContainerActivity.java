/*
 * Hosts one photo pager fragment full-screen. start opens this activity without an animation and
 * passes a long id. onCreate takes the fragment for that id from PhotoViewPagerManager and adds it
 * over the content view. Back presses are forwarded to the fragment's close(), and close() from
 * CloseCallback finishes the activity.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.nd.android.sdp.common.photoviewpager.listener.CloseCallback;

public class ContainerActivity extends FragmentActivity implements CloseCallback {

    private PhotoViewPagerFragment fragment;

    static void start(Context context, long id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity finishes at once instead of adding a fragment again.
        if (savedInstanceState != null) {
            finish();
        } else {
            long id = getIntent().getLongExtra("id", 0);
            fragment = PhotoViewPagerManager.INSTANCE.getFragmentById(id);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "tag_photo")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A zero enter and exit transition also suppresses the animation when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        this.fragment.close();
    }
}
