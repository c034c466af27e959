/*
 * Hosts ShareFriendsFragment under a header titled from resources. initViews runs the base setup,
 * sets the title, then adds the fragment to ll_container in a single transaction.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.ShareFriendsFragment;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;

/**
 *
 * 推荐他人学习
 *
 */

public class ShareLessonActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson_share;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setHeaderTitle(getString(R.string.title_activity_share_course));
        addShareFragment();
    }

    private void addShareFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ShareFriendsFragment shareFragment = new ShareFriendsFragment();
        transaction.add(R.id.ll_container, shareFragment);
        // Allowing state loss lets the commit run even after the activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }
}
