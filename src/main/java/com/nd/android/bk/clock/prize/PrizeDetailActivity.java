/*
 * Hosts a single prize detail fragment and is started with an award id and the daily task in its
 * intent.
 */
package com.nd.android.bk.clock.prize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 领取奖品详情
 */
public class PrizeDetailActivity extends AssistSingleFragmentActivity {

    public static void start(Context context, int awardId, DailyTaskVO task) {
        Intent intent = new Intent(context, PrizeDetailActivity.class);
        intent.putExtra("TASK_AWARD_ID", awardId);
        intent.putExtra("DAILY_TASK_VO", task);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    protected PrizeDetailFragment createFragment() {
        PrizeDetailFragment fragment = new PrizeDetailFragment();
        // The whole extras bundle becomes the fragment's arguments, so TASK_AWARD_ID and
        // DAILY_TASK_VO reach it under the keys start used.
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);
        return fragment;
    }
}
