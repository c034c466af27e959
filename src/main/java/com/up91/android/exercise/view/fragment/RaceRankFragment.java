/*
 * Loads and shows one race's ranking list on top of RankFragment's views and load states. initData
 * resolves the race id from restored state or the activity intent, then loadData requests up to
 * pageSize ranks, sorts them, pulls out the signed-in user's entry for the separate "my rank" row
 * and hands the list to an adapter that is created once and reused.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.action.RaceRankRequest;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.view.adapter.RaceRankRecycleViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class RaceRankFragment extends RankFragment {

    /**
     * A non-zero restored value makes resolveRaceId skip the intent lookup.
     */
    @Restore
    private int raceId;
    /**
     * Set by findMyRank to the entry matching the signed-in user; while null the "my rank" row is
     * hidden.
     */
    protected Rank myRank;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to the activity's intent extras, which must hold "finish_race" or "race".
        if (null == savedInstanceState) { // 从Intent获取参数
            savedInstanceState = getActivity().getIntent().getExtras();
        }

        resolveRaceId(savedInstanceState);
        loadData();
    }

    private void resolveRaceId(Bundle args) {
        if (raceId != 0) {
            return;
        }

        // finish_race wins when both are present; when it is absent, race must be present.
        FinishRace finishRace = (FinishRace) args.getSerializable("finish_race");
        Race race = (Race) args.getSerializable("race");
        if (finishRace != null) {
            raceId = finishRace.getRaceId();
        } else {
            raceId = race.getRaceId();
        }
    }

    @Override
    protected void loadData() {
        loadingProgress.startLoading();
        postAction(new RaceRankRequest(raceId, pageSize), new RequestCallback<ArrayList<Rank>>() {

            @Override
            public void onSuccess(ArrayList<Rank> rankLists) {
                // A null or empty result stops the spinner and shows the no-rank layout without
                // calling showState, so the other layouts keep their visibility.
                if (rankLists == null || rankLists.size() <= 0) {
                    loadingProgress.stopLoading();
                    noRankLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Entries are ordered by Rank's own comparison before positions are counted from
                // list indexes.
                Collections.sort(rankLists);
                showState(STATE_SUCCESS);
                // findMyRank may remove the user's entry, so it runs before the list is copied
                // into rankList.
                findMyRank(rankLists);
                if (null != myRank) {
                    showMyRank();
                } else {
                    myRankLayout.setVisibility(View.GONE);
                }

                rankList.clear();
                rankList.addAll(rankLists);
                // The adapter is created on the first non-empty result; later loads reuse it and
                // notify it of the change.
                if (rankAdapter == null) {
                    listHeaderLayout.setVisibility(View.VISIBLE);
                    rankAdapter = new RaceRankRecycleViewAdapter(getActivity());
                    rankRecyclerView.setAdapter(rankAdapter);
                    rankAdapter.setItems(rankList);
                } else {
                    rankAdapter.setItems(rankList);
                    rankAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // Failure shows the error message and the load-fail layout, whose click retries
                // through RankFragment.onClick.
                showMessage(error.getMessage());
                showState(STATE_LOAD_FAIL);
            }

        });

    }


    private void showMyRank() {
        myRankLayout.setVisibility(View.VISIBLE);
        usernameText.setText(myRank.getNickName());
        // myRankNumber comes from findMyRank, either the list position or the entry's own position
        // number.
        rankingNumberText.setText(myRankNumber + "");
        ImageLoader.getInstance().displayImage(myRank.getLargeAvatar(), faceImage, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        rightCountText.setText(myRank.getSubCorrectCount() + "");
        userTimeText.setText(CommonUtils.formatUseTime(myRank.getCostSeconds()));
        // The extra label appears only for entries that are not formal.
        if (myRank.isFormal()) {
            supplyRaceText.setVisibility(View.GONE);
        } else {
            supplyRaceText.setVisibility(View.VISIBLE);
        }
    }

    private void findMyRank(ArrayList<Rank> rankLists) {
        // Compares every entry with the signed-in user id; if several match the last one is kept,
        // and its number is the first equal entry's index plus one, e.g. index 4 gives rank 5.
        for (Rank rank : rankLists) {
            if (rank.getUserId() == AssistModule.INSTANCE.getUserState().getUserId()) {
                myRank = rank;
                myRankNumber = rankLists.indexOf(rank) + 1;
            }
        }

        if (myRank == null)
            return;
        // A non-formal entry, or one whose position number exceeds pageSize (e.g. 25 > 20), is
        // dropped from the list and ranked by its own position number instead.
        if (!myRank.isFormal() || myRank.getPositionNumber() > pageSize) {
            rankLists.remove(myRank);
            myRankNumber = myRank.getPositionNumber();
        }

    }


}
