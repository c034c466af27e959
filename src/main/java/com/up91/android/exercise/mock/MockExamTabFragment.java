/*
 * Builds the two-tab mock exam screen with a back button. Tab titles come from the
 * mock_exam_page_tabs string array. Both tabs are CurrentMockExamFragment instances, and the
 * second is flagged IS_HISTORY so it pages through past exams.
 */
package com.up91.android.exercise.mock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.BaseTabFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.current.CurrentMockExamFragment;

import java.util.ArrayList;
import java.util.List;

public class MockExamTabFragment extends BaseTabFragment {

    @Override
    protected String[] getTabTitles() {
        return AppContextHolder.getContext().getResources().getStringArray(R.array.mock_exam_page_tabs);
    }

    @Override
    protected List<Fragment> getTabFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // First tab has no arguments, so its isHistory stays false and it shows current exams.
        fragments.add(new CurrentMockExamFragment());

        CurrentMockExamFragment currentMockExamFragment = new CurrentMockExamFragment();
        Bundle bundle = new Bundle();
        // The key matches the @Restore field in CurrentMockExamFragment that switches this tab to
        // history loading.
        bundle.putBoolean("IS_HISTORY", true);
        fragments.add(currentMockExamFragment);
        currentMockExamFragment.setArguments(bundle);

        return fragments;
    }

    @Override
    protected boolean isBackButtonVisible() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only the day theme gets the illustrated background; the night theme keeps the default.
        if (ThemeManager.isDayTheme()) {
            getView().setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.bk_bg_current_mock_exam));
        }
    }
}
