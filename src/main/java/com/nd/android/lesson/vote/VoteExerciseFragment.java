/*
 * Hosts a horizontal strip of vote-group titles and, below it, one child question fragment per
 * group, switching between them by hiding and showing rather than recreating. The groups come from
 * the restored wrapper: voteIds gives their order and groupMap the group for each id. showQuestion
 * keeps one fragment per vote id in fragmentCache and tracks the visible one in currentFragment,
 * so each switch hides the old fragment and shows or adds the new one. State callbacks add newly
 * opened groups, drop the cached fragments of groups that move to other states so they are
 * rebuilt, and then select the group.
 */
package com.nd.android.lesson.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.R;
import com.nd.android.lesson.vote.callback.VoteStateListener;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteGroupWrapper;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteExerciseFragment extends TrackAssistFragment implements VoteTitleAdapter.OnGroupSelectListener, VoteStateListener {
    private RecyclerView voteTitleList;
    private LinearLayoutManager layoutManager;
    /**
     * The child fragment currently shown. When it is null, the next showQuestion adds without
     * hiding anything.
     */
    private Fragment currentFragment;
    private VoteTitleAdapter titleAdapter;
    /**
     * Keyed by vote id. An entry is removed in onStateChanged when a group leaves state 0, which
     * forces a fresh fragment on its next display.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    private Map<String, BKVoteGroup> groupMap = new HashMap<>();
    private List<String> voteIds = new ArrayList<>();
    private ImageView closeButton;

    /**
     * Filled from the "VOTE_GROUP" argument that newInstance writes, so the two keys must match.
     */
    @Restore("VOTE_GROUP")
    private BKVoteGroupWrapper mBKVoteGroupWrapper;
    private BKVoteGroup currentGroup;



    public static VoteExerciseFragment newInstance(BKVoteGroupWrapper bkVoteGroupWrapper){
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOTE_GROUP", bkVoteGroupWrapper);
        VoteExerciseFragment voteExerciseFragment = new VoteExerciseFragment();
        voteExerciseFragment.setArguments(bundle);
        return voteExerciseFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_exerciese_questions;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        setupTabs();

    }

    private void setupTabs() {
        voteIds.addAll(mBKVoteGroupWrapper.getVoteIds());
        groupMap.putAll(mBKVoteGroupWrapper.getBKVoteGroupMap());
        String unCompletedId = null;
        titleAdapter = new VoteTitleAdapter(getContext(),voteIds,groupMap);
        titleAdapter.setGroupSelectListener(this);
        layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        voteTitleList.setLayoutManager(layoutManager);
        voteTitleList.setAdapter(titleAdapter);

        // The loop keeps overwriting the id, so the last group in voteIds order that can submit
        // and has state 0 is the one selected. For example, ids a, b and c with a and c open pick
        // c.
        for (String voteId : voteIds) {
            BKVoteGroup exerciseGroup = groupMap.get(voteId);
            if (exerciseGroup.isCanSubmitGensee() && exerciseGroup.getState() == 0) {
                unCompletedId = voteId;
            }
        }
        if (!StringUtils.isEmpty(unCompletedId)) {
            // While an open group exists the close button is hidden, so the page cannot be left
            // from here.
            closeButton.setVisibility(View.GONE);
            selectGroup(groupMap.get(unCompletedId));
        }else {
            // With no open group, the first id is shown without going through selectGroup, so no
            // title is marked selected and nothing scrolls. An empty voteIds would throw here.
            currentGroup = groupMap.get(voteIds.get(0));
            showQuestion(currentGroup);
        }

    }

    private void showQuestion(BKVoteGroup bkVoteGroup) {
        String groupId = bkVoteGroup.getVoteId();
        Fragment targetFragment;
        if (fragmentCache.containsKey(groupId)) {
            targetFragment = fragmentCache.get(groupId);
        } else {
            targetFragment = VoteQuestionContainFragment.newInstance(bkVoteGroup);
            fragmentCache.put(groupId, targetFragment);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The first display only adds. Later displays hide the previous fragment, then show the
        // cached target or add it if it has never been attached.
        if (currentFragment == null) {
            transaction.add(R.id.fl_question_container, targetFragment).commitAllowingStateLoss();
        } else {
            if (targetFragment.isAdded()) {
                transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).add(R.id.fl_question_container, targetFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = targetFragment;
    }

    private void selectGroup(BKVoteGroup group) {
        currentGroup = group;
        titleAdapter.setSelectedId(group.getVoteId());
        titleAdapter.notifyDataSetChanged();
        showQuestion(group);
        // The strip scrolls 300 ms later through the list's message queue, after the adapter
        // refresh above.
        voteTitleList.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToGroup(group);
            }
        },300);
    }

    /**
     * Scrolls only when the selected title lies outside the visible range. For example, with
     * positions 2 to 5 visible, selecting 7 scrolls and selecting 4 does not. CenterLayoutManager
     * then centers the target.
     */
    private void scrollToGroup(BKVoteGroup group) {
        int endPos = layoutManager.findLastVisibleItemPosition();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int selectedPos = voteIds.indexOf(group.getVoteId());
        if (selectedPos > endPos) {
            layoutManager.smoothScrollToPosition(voteTitleList, new RecyclerView.State(), selectedPos);
        } else if (selectedPos < firstPos) {
            layoutManager.smoothScrollToPosition(voteTitleList, new RecyclerView.State(), selectedPos);
        }
    }

    private void bindViews() {
        voteTitleList = (RecyclerView) findView(R.id.rv_vote_title);
        closeButton = (ImageView) findView(R.id.iv_close);
        closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    private static void onCloseClicked(View view) {
        EventBus.postEvent("VOTE_PAGE_CLOSE");
    }

    @Override
    public void onStateChanged(BKVoteGroup bkVoteGroup, int newState) {
        String groupId = bkVoteGroup.getVoteId();
        // State 0 registers a group not seen before by appending its id and storing it. A known
        // group is only reselected.
        if (newState == 0) {
            if (!groupMap.containsKey(groupId)) {
                voteIds.add(groupId);
                groupMap.put(groupId, bkVoteGroup);
            }
        } else {
            Fragment evicted = fragmentCache.remove(bkVoteGroup.getVoteId());
            if (evicted != null) {
                getChildFragmentManager().beginTransaction().remove(evicted).commitAllowingStateLoss();
                // Clearing currentFragment stops the next showQuestion from hiding a fragment that
                // was just removed.
                if (evicted == currentFragment) {
                    currentFragment = null;
                }
            }
        }
        // A non-zero state for an unknown group only evicts, and selects nothing.
        if (groupMap.containsKey(groupId)) {
            selectGroup(groupMap.get(groupId));
        }
    }

    @Override
    public void onGroupSelected(BKVoteGroup group) {
        titleAdapter.setSelectedId(group.getVoteId());
        titleAdapter.notifyDataSetChanged();
        showQuestion(group);
    }

    /**
     * Routes every smooth scroll through a scroller that centers the target item instead of just
     * bringing it into view.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            centerSmoothScroller.setTargetPosition(position);
            startSmoothScroll(centerSmoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance from the item's center to the box's center, plus 21 dp in
                // pixels. For example, a box from 0 to 1000 and an item from 100 to 200 give 500 -
                // 150 = 350 before the offset is added.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2) + CommonUtils.convertDpToPx(AppContextHolder.getContext(), 21);
            }
        }

    }
}
