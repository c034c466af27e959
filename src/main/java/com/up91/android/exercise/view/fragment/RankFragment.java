/*
 * Abstract base for ranking screens: it binds the ranking layout's views, gives the RecyclerView a
 * vertical LinearLayoutManager and switches between the list, load-fail and network-fail layouts.
 * Subclasses implement loadData, which this class calls again when the load-fail layout is tapped
 * and when the fragment resumes with the network-fail layout showing and a connection available.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackBaseFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.adapter.RaceRankRecycleViewAdapter;

import java.util.ArrayList;

/**
 * 排名页面
 */
public abstract class RankFragment extends TrackBaseFragment implements View.OnClickListener {

    public LinearLayout myRankLayout;
    public TextView supplyRaceText;
    public TextView rankingNumberText;
    public TextView headerRightCountText;
    public TextView myRankRightText;
    public TextView headerTitleText;
    public ImageView faceImage;
    public TextView usernameText;
    public TextView userTimeText;
    public TextView rightCountText;
    public RecyclerView rankRecyclerView;
    public RelativeLayout listHeaderLayout;
    protected RelativeLayout loadFailLayout;
    protected RelativeLayout networkFailLayout;
    protected RelativeLayout noRankLayout;
    protected LinearLayout rankLayout;
    public ProgressBarCircularIndeterminate loadingProgress;
    /**
     * Values accepted by showState; any other value only stops the spinner.
     */
    protected final int STATE_SUCCESS = 0, STATE_NETWORK_ERROR = 1, STATE_LOAD_FAIL = 2;

    protected RecyclerView.LayoutManager layoutManager;
    protected RaceRankRecycleViewAdapter rankAdapter;
    /**
     * Subclasses use it as the request size and as the cutoff for keeping an entry in the list.
     */
    protected final int pageSize = 20;
    /**
     * Shared list handed to the adapter; subclasses clear and refill it on each successful load.
     */
    protected ArrayList<Object> rankList = new ArrayList<>();
    /**
     * Rank shown in the "my rank" row, filled in by subclasses.
     */
    protected int myRankNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_race_rank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views are bound here, so subclasses must call super.initData before touching them.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the views haven't been bound yet.
        if (networkFailLayout == null)
            return;
        if (networkFailLayout.getVisibility() == View.VISIBLE) {
            // Retries only while the network-fail layout is showing and a connection is back;
            // other states are left alone.
            if (CommonUtils.isNetworkConnected(getActivity())) {
                loadData();
            }
        }
    }

    protected void initViews() {
        myRankLayout = (LinearLayout) getViewById(R.id.rl_my_rank_result);
        supplyRaceText = (TextView) getViewById(R.id.tv_supply_race);
        rankingNumberText = (TextView) getViewById(R.id.tv_ranking_number);
        headerRightCountText = (TextView) getViewById(R.id.tv_list_header_rigth_count);
        myRankRightText = (TextView) getViewById(R.id.tv_myrank_right);
        headerTitleText = (TextView) getViewById(R.id.tv_rank_list_header_title);
        faceImage = (ImageView) getViewById(R.id.iv_face);
        usernameText = (TextView) getViewById(R.id.tv_username);
        userTimeText = (TextView) getViewById(R.id.tv_user_time_number);
        rightCountText = (TextView) getViewById(R.id.tv_right_count);
        rankRecyclerView = (RecyclerView) getViewById(R.id.rv_rank);
        listHeaderLayout = (RelativeLayout) getViewById(R.id.rb_list_header);
        loadFailLayout = (RelativeLayout) getViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) getViewById(R.id.rl_network_connet_fail);
        noRankLayout = (RelativeLayout) getViewById(R.id.rl_no_rank);
        rankLayout = (LinearLayout) getViewById(R.id.ll_rank);
        loadingProgress = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);

        layoutManager = new LinearLayoutManager(getActivity());
        rankRecyclerView.setHasFixedSize(true);
        rankRecyclerView.setLayoutManager(layoutManager);
        // Only the load-fail layout is registered, so onClick acts as its retry.
        loadFailLayout.setOnClickListener(this);
    }

    protected void showState(int state) {
        // Stops the spinner first, then shows exactly one of the three layouts for a known state.
        loadingProgress.stopLoading();
        if (state == STATE_SUCCESS) {
            rankLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.GONE);
        } else if (state == STATE_NETWORK_ERROR) {
            rankLayout.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
        } else if (state == STATE_LOAD_FAIL) {
            rankLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            networkFailLayout.setVisibility(View.GONE);
        }
    }

    protected abstract void loadData();

    @Override
    public void onClick(View view) {
        // Without a connection the retry switches to the network-fail layout, which onResume
        // retries once connectivity returns.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadData();
        } else {
            showState(STATE_NETWORK_ERROR);
        }

    }


}
