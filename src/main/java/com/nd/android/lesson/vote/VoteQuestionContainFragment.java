/*
 * Pages through a vote group's questions in a ViewPager, with an optional result page held at
 * index 0 as a placeholder BKVoteQuestion. The questions list drives the pager:
 * QuestionPagerAdapter counts it and shows the result fragment for an entry whose question id is
 * 0. Otherwise it creates a question fragment whose index is the page position minus one when the
 * result page exists. State changes and the submit event rebuild or extend that list and move to
 * the result page. Child fragments call back into onSwitchQuestion to jump to a question or step
 * forward. afterCreate must run before any of these callbacks, since it creates pagerAdapter.
 */
package com.nd.android.lesson.vote;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nd.android.lesson.R;
import com.nd.android.lesson.vote.callback.SwitchQuestionListener;
import com.nd.android.lesson.vote.callback.VoteStateListener;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteQuestion;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题分发fragment
 */

public class VoteQuestionContainFragment extends TrackAssistFragment implements SwitchQuestionListener, VoteStateListener {

    private ViewPager questionPager;
    private List<BKVoteQuestion> questions = new ArrayList<>();

    private FragmentStatePagerAdapter pagerAdapter;
    private boolean hasResultPage = false;
    /**
     * The last group state seen. onStateChanged compares against it to skip repeats.
     */
    private int state;
    /**
     * Filled from the same arguments key that newInstance writes.
     */
    @Restore("VOTE_GROUP")
    private BKVoteGroup mBKVoteGroup;

    public static VoteQuestionContainFragment newInstance(BKVoteGroup voteGroup) {
        VoteQuestionContainFragment fragment = new VoteQuestionContainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOTE_GROUP", voteGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_question_contain;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        setupPager();
    }

    private void initViews() {
        questionPager = (ViewPager) findView(R.id.vp_question);
    }

    private void setupPager() {
        this.state = mBKVoteGroup.getState();
        // Any non-zero state means a result page is shown, so a placeholder question is put first
        // to take position 0.
        hasResultPage = mBKVoteGroup.getState() != 0;
        if (hasResultPage) {
            questions.add(new BKVoteQuestion());
        }
        questions.addAll(mBKVoteGroup.getVoteQuestion());
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager());
        questionPager.setAdapter(pagerAdapter);
        // The answer start time is stamped only once, while the group still has none (0).
        if (mBKVoteGroup.getAnswerBeginTime() == 0) {
            mBKVoteGroup.setAnswerBeginTime(AssistSession.getInstance().getCurrentTimeMillis());
        }
    }

    @Override
    public void onStateChanged(BKVoteGroup mVoteGroup, int state) {
        if (this.state == mVoteGroup.getState()) {
            return;
        }
        this.state = mVoteGroup.getState();
        this.mBKVoteGroup = mVoteGroup;
        // The new group's questions are copied out before the pager list is cleared and refilled.
        List<BKVoteQuestion> tmpQuestion = new ArrayList<>();
        tmpQuestion.addAll(mVoteGroup.getVoteQuestion());
        questions.clear();
        // The pager is notified after clearing and again after refilling. Because getItemPosition
        // returns POSITION_NONE, this drops every existing page and builds new fragments from the
        // new group.
        pagerAdapter.notifyDataSetChanged();
        // A placeholder is inserted here only for a non-zero state. scrollToVoteResult, called
        // last, adds one only if hasResultPage is still false, and then shows page 0.
        if (!(state == 0)) {
            hasResultPage = true;
            questions.add(0, new BKVoteQuestion());
        }
        questions.addAll(tmpQuestion);
        pagerAdapter.notifyDataSetChanged();
        scrollToVoteResult();
    }

    /**
     * 切换题目
     */
    @Override
    public void onSwitchQuestion(long qid) {
        // qid 0 means step to the next page, staying put on the last one. Any other qid jumps to
        // the page holding that question.
        if (qid != 0) {
            for (BKVoteQuestion question : questions) {
                if (qid == question.getBkQuestionId()) {
                    // questions already contains the result placeholder, so the list index matches
                    // the page position that getItem uses for this question.
                    int index = questions.indexOf(question);
                    if (pagerAdapter.getCount() > questions.size()) {
                        questionPager.setCurrentItem(index + 1);
                    } else {
                        questionPager.setCurrentItem(index);
                    }
                    break;
                }
            }
        } else {
            int currentIndex = questionPager.getCurrentItem();
            int count = pagerAdapter.getCount();
            // For example, with 4 pages: on index 3 nothing happens, and on index 2 the pager
            // animates to index 3.
            if (currentIndex + 1 == count) {
                return;
            }
            questionPager.setCurrentItem(currentIndex + 1, true);
        }
    }

    /**
     * 跳转到投票结果页面
     */
    @ReceiveEvents(name = "SUBMIT_VOTE_GROUP_SUCCESSFUL")
    private void scrollToVoteResult() {
        EventBus.clearSticky(new String[]{});
        // An unstarted group has no result page yet: it goes first, as in setupPager.
        if (!hasResultPage) {
            questions.add(0, new BKVoteQuestion());
        }
        hasResultPage = true;
        pagerAdapter.notifyDataSetChanged();
        // Page 0 holds the result page once hasResultPage is set.
        questionPager.setCurrentItem(0);
    }

    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A question id of 0 marks the placeholder, which becomes the result fragment.
            if (questions.get(position).getBkQuestionId() == 0) {
                VoteResultFragment fragment = VoteResultFragment.newInstance(mBKVoteGroup);
                fragment.setSwitchListener((qid) -> onSwitchQuestion(qid));
                return fragment;
            } else {
                // With a result page in front, page positions run one ahead of the group's
                // question indices, so position 3 opens question 2.
                if (hasResultPage) {
                    VoteQuestionFragment fragment = VoteQuestionFragment.newInstance(mBKVoteGroup, position - 1);
                    fragment.setSwitchListener((qid) -> onSwitchQuestion(qid));
                    return fragment;
                }
                VoteQuestionFragment fragment = VoteQuestionFragment.newInstance(mBKVoteGroup, position);
                fragment.setSwitchListener((qid) -> onSwitchQuestion(qid));
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return questions.size();
        }


        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged recreate all pages, which
            // the list rebuilds rely on.
            return POSITION_NONE;
        }
    }
}
