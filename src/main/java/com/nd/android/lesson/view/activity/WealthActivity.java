/*
 * Shows the user's wealth summary, a coupon count and a balance, with rows leading to the
 * redeem-code, coupon list and consumption details screens. onResume fetches both values through
 * postAction while totalCount is still zero; otherwise it redraws the restored count and balance.
 * The coupon row is hidden when the session reports coupons as hidden. The PAY_SUCCESS and
 * REDEEM_SUCCESS events, the latter posted by RedeemedCodeActivity, trigger the same fetch again.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.coupon.BalanceRequest;
import com.nd.android.lesson.coupon.CouponsRequest;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.module.exercise.utils.ClickUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 财富
 */

public class WealthActivity extends SingleActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView headerTitle;
    private RelativeLayout redeemedCodeLayout;
    private RelativeLayout couponLayout;
    private ImageView redDotImage;
    private TextView couponCountText;
    private RelativeLayout balanceLayout;
    private TextView balanceText;
    private ProgressBarCircularIndeterminate loadingBar;

    /**
     * Request parameters for the coupon fetch. Nothing here changes them, so every fetch asks for
     * page 1 of 10 with status and type 0.
     */
    private int pageSize = 10;
    private int currentPage = 1;
    /**
     * Zero doubles as "not loaded yet" in onResume. It stays zero when the coupon response has no
     * items, so such a user is refetched on every resume.
     */
    @Restore private int totalCount;
    private int status = 0;
    private int type = 0;

    /**
     * The balance as display text, already divided by 100. The same text is handed to the details
     * screen.
     */
    @Restore private String balance="0";
    @Restore private ArrayList<Coupon> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When restored state carries a count, the views are refilled without any request.
        if(totalCount==0){
            loadData();
        } else {
            couponCountText.setText(String.format(getString(R.string.coupon_count), totalCount));
            balanceText.setText(balance);
        }
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        redeemedCodeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (ImageButton) (findViewById(R.id.ib_left));
        headerTitle = (TextView) (findViewById(R.id.tv_header_title));
        redeemedCodeLayout = (RelativeLayout) (findViewById(R.id.rl_wealth_redeemed_code));
        couponLayout = (RelativeLayout) (findViewById(R.id.rl_wealth_coupon));
        redDotImage = (ImageView) (findViewById(R.id.iv_red_dot));
        couponCountText = (TextView) findViewById(R.id.coupon_count);
        balanceLayout=(RelativeLayout)(findViewById(R.id.rl_wealth_balance));
        balanceText=(TextView)(findViewById(R.id.tv_balance));
        loadingBar = (ProgressBarCircularIndeterminate) (findViewById(R.id.pb_loading));

        headerTitle.setText(getString(R.string.wealth));
        if (AssistSession.getInstance().isCouponHidden()) {
            couponLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch, including back.
        if(ClickUtils.isFastDoubleClick()) return;
        int id = v.getId();
        Intent intent = null;
        if (id == R.id.ib_left) {
            finish();
            return;
        } else if(id == R.id.rl_wealth_redeemed_code) {
            intent = new Intent(this, RedeemedCodeActivity.class);
        } else if (id == R.id.rl_wealth_coupon) {
            intent = new Intent(this, CouponActivity.class);
        } else if (id == R.id.rl_wealth_balance) {
            intent = new Intent(this, ConsumptionDetailsActivity.class);
            // The formatted balance string, not the raw server number, is passed as the extra.
            intent.putExtra("BALANCE", balance);
        }
        startActivity(intent);
    }

    private void loadData() {

        // Without a network nothing is requested, no message is shown, and the views keep their
        // current text.
        if (! CommonUtils.isNetworkConnected(this)) {
            return;
        }
        // Both requests start the same spinner and each callback stops it, so it can stop as soon
        // as the first of the two returns.
        loadingBar.startLoading();
        postAction(new CouponsRequest(pageSize, currentPage, status, type), new RequestCallback<Coupons>() {
            @Override
            public void onSuccess(Coupons result) {
                loadingBar.stopLoading();
                // A null result or an empty item list leaves totalCount unchanged, yet the count
                // text is still redrawn with that value.
                if (result != null && result.getItems().size() > 0) {
                    totalCount = result.getTotalCount();
                    dataList.addAll(result.getItems());
                }
                couponCountText.setText(String.format(getString(R.string.coupon_count), totalCount));
            }

            @Override
            public void onFail(RequestError error) {
                loadingBar.stopLoading();
            }
        });

        loadingBar.startLoading();

        postAction(new BalanceRequest(), new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                loadingBar.stopLoading();
                if(result!=null){
                    // The server value is treated as hundredths: 1234 becomes 12.34, 1250 becomes
                    // 12.5 and 1200 becomes 12, since the pattern keeps at most two decimals and
                    // drops trailing zeros.
                    NumberFormat format = new DecimalFormat("##.##");
                    balance = format.format(result * 1.0 / 100);
                    balanceText.setText(balance);
                }
            }

            @Override
            public void onFail(RequestError error) {
                loadingBar.stopLoading();
            }
        });

    }

    /**
     * Each of these events reruns loadData, so both the coupon count and the balance are requested
     * again.
     */
    @ReceiveEvents(name = "PAY_SUCCESS")
    private void reLoadDataFromRemote() {
        loadData();
    }

    @ReceiveEvents(name = "REDEEM_SUCCESS")
    private void reLoadDataFromRemoteAfterRedeemSuccess() {
        loadData();
    }
}
