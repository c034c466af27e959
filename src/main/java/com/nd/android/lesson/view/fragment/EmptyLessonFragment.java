/*
 * Shows a placeholder lesson screen whose header reads the classroom title, with the back button
 * hidden.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;

public class EmptyLessonFragment extends BaseFragment {

    private ImageView backButton;
    private TextView headerTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.empty_lesson;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        backButton = findView(R.id.btn_back);
        headerTitle = findView(R.id.tv_header_title);
        headerTitle.setText(R.string.classroom);
        backButton.setVisibility(View.GONE);
    }
}
