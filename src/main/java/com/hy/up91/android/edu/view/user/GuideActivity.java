package com.hy.up91.android.edu.view.user;

import android.os.Bundle;

import com.hy.up91.android.edu.view.fragment.KjGuideFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

/** The guide shown to a user who is not signed in: its pages, the login and the direct entry. */
public class GuideActivity extends AssistActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            KjGuideFragment fragment = new KjGuideFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_guide_content, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
