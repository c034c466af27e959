/*
 * Shows an evaluation result as two pages in a ViewPager, with a header radio group kept in step
 * with the pager in both directions. The pages come from an adapter that is built from the Intent
 * extras. The header title is taken from the restored paper or simulate exam. init must run
 * initViews before initHeader and updateTitle, because the pager and tabs are wired up there.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.adapter.PaperEvaluationRusultAdapter;

public class PaperEvaluationResultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    public PaperEvaluationRusultAdapter adapter;

    public RadioGroup headerTabGroup;
    public ViewPager contentPager;
    public LinearLayout raceFinishLayout;

    /**
     * Filled from the extras under the key "paper_has_finish". When present, its title wins over
     * the simulate exam's.
     */
    @Restore("paper_has_finish")
    private Paper mPaper;

    public ProgressBarCircularIndeterminate loadingBar;

    @Restore("SIMULATE_EXAM")
    private SimulateExam mSimulateExam;

    public View headerBottomLine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_evaluation_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initViews(getIntent().getExtras());
        initHeader();
        updateTitle();
    }

    /**
     * Picks the paper's title first, then the simulate exam's, and falls back to the
     * evaluation_result string when both are absent or the chosen title is empty. A non-empty
     * title is shown with one trailing space appended.
     */
    private void updateTitle() {
        String title = "";
        if (mPaper != null) {
            title = mPaper.getTitle();
        } else if (mSimulateExam != null) {
            title = mSimulateExam.getTitle();
        }

        if (!StringUtils.isEmpty(title)) {
            setHeaderTitle(title + " ");
        } else {
            setHeaderTitle(getResources().getString(R.string.evaluation_result));
        }
    }

    protected void initViews(Bundle bundle) {
        headerTabGroup = (RadioGroup) findViewById(R.id.rg_header_tab);
        contentPager = (ViewPager) findViewById(R.id.vp_evaluation_content);
        raceFinishLayout = (LinearLayout) findViewById(R.id.ll_race_finish);
        loadingBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        headerBottomLine = findViewById(R.id.header_bottom_line);
        // The header's bottom divider is hidden on this screen.
        headerBottomLine.setVisibility(View.GONE);
        headerTabGroup.setOnCheckedChangeListener(this);

        // The whole extras bundle is handed to the adapter, which builds the pages from it.
        adapter = new PaperEvaluationRusultAdapter(getSupportFragmentManager(), bundle);
        contentPager.setAdapter(adapter);
        contentPager.setOnPageChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids map to pages: ability analysis is page 0 and rank is page 1. Any other checked
        // id leaves the pager where it is.
        if (R.id.rb_ability_analysys == checkedId) {
            contentPager.setCurrentItem(0);
        } else if (R.id.rb_rank == checkedId) {
            contentPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is the reverse mapping, so a swipe also moves the tab highlight. check() fires
        // onCheckedChanged, which then asks for the page that is already shown.
        if (position == 0) {
            headerTabGroup.check(R.id.rb_ability_analysys);
        } else if (position == 1) {
            headerTabGroup.check(R.id.rb_rank);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
