/*
 * Hosts up to three child fragments in a ViewPager, with a RadioGroup of tabs above it, and keeps
 * tab checks and page selection in step. Subclasses supply the titles and fragments; initData
 * reads the titles, then binds the views and builds the adapter. Checking a tab moves the pager,
 * and a page change checks the matching tab. Setting needsRefresh makes the next visible-to-user
 * hint return to the first tab and rebuild the adapter from a fresh getTabFragments list.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment extends RxBaseFragment
                                      implements View.OnClickListener,
                                                 RadioGroup.OnCheckedChangeListener,
                                                 ViewPager.OnPageChangeListener
{

    /**
     * Set by subclasses and cleared every time setupTabAdapter builds a new adapter.
     */
    protected       boolean                needsRefresh = false;
    private         ViewPager              viewPager;
    private         RadioGroup             tabGroup;
    private         RadioButton            tabButton1;
    private         RadioButton            tabButton2;
    private         RadioButton            tabButton3;
    private         ImageView              backButton;
    private         FragmentTabAdapter     tabAdapter;
    private         String[]               tabTitles;
    private         RelativeLayout         tabContainer;

    /**
     * Read once, in initData; only two or more titles change the tab buttons.
     */
    protected abstract String[] getTabTitles();

    /**
     * Called on every adapter build and must not return null, since size() is read on the result
     * directly. The list size decides whether the tab bar shows.
     */
    protected abstract List<Fragment> getTabFragments();

    protected boolean isBackButtonVisible() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabTitles = getTabTitles();

        initViews();
    }

    private void initViews() {

        // The back button is always bound; only its visibility depends on isBackButtonVisible.
        backButton = (ImageView) findView(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(isBackButtonVisible() ? View.VISIBLE : View.GONE);

        tabGroup = (RadioGroup) findView(R.id.rg_header_tab);
        viewPager = (ViewPager) findView(R.id.vp_fragment);

        tabContainer = (RelativeLayout) findView(R.id.rl_rb);
        tabButton1 = (RadioButton) findView(R.id.rb_tab_1);
        tabButton2 = (RadioButton) findView(R.id.rb_tab_2);
        tabButton3 = (RadioButton) findView(R.id.rb_tab_3);
        tabGroup.setOnCheckedChangeListener(this);

        setupTabAdapter();

        viewPager.setOnPageChangeListener(this);

        // Exactly two titles fill the first two buttons; three or more show the third button with
        // the third title, and fewer than two change nothing.
        if (tabTitles != null)
        {
            if (tabTitles.length == 2)
            {
                tabButton1.setText(tabTitles[0]);
                tabButton2.setText(tabTitles[1]);
            }
            else if (tabTitles.length > 2)
            {
                tabButton3.setVisibility(View.VISIBLE);
                tabButton3.setText(tabTitles[2]);
            }
        }
    }

    private void setupTabAdapter() {

        List<Fragment> fragments = getTabFragments();
        // With one fragment or none, the tab bar is hidden and only the pager shows.
        if (fragments.size() > 1) {
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }

        tabAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(tabAdapter);
        needsRefresh = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioGroupItemId) {

        // The three buttons map to fixed pages 0, 1 and 2.
        if (R.id.rb_tab_1 == radioGroupItemId) {
            viewPager.setCurrentItem(0);
        } else if (R.id.rb_tab_2 == radioGroupItemId) {
            viewPager.setCurrentItem(1);
        } else if (R.id.rb_tab_3 == radioGroupItemId) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Relies on the group's child order matching the page order; a child at that index that is
        // not a RadioButton is left unchanged.
        View viewChild = tabGroup.getChildAt(pageIndex);
        if (viewChild instanceof RadioButton)
            ((RadioButton) viewChild).setChecked(true);
    }

    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_tab;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && needsRefresh) {
            // Checking the first tab fires onCheckedChanged, which moves the old pager to page 0
            // before the new adapter replaces it.
            tabGroup.check(R.id.rb_tab_1);
            setupTabAdapter();
        }
    }

    /**
     * The back button is the only view registered here, and its click closes the host through
     * finishHost, which subclasses can override.
     */
    @Override
    public void onClick(View v) {
        finishHost();
    }

    protected void finishHost() {
        getActivity().finish();
    }

    /**
     * The constructor keeps the given list as the same object. A null list leaves the empty
     * default, so getCount is 0.
     */
    public static class FragmentTabAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            if (fragments != null) {
                this.fragments = fragments;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end of the list return null rather than throwing.
            if (position < fragments.size()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every existing page is gone on a data-set change,
            // so all pages are recreated rather than reused.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
