/*
 * Shows a rules screen with a header title, a rules text and a back button that closes it.
 * initViews reads both texts once, from getTitleRes and getRulesRes. A subclass changes the screen
 * only by overriding those two methods.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;

/** 优惠券使用规则 */
public class CouponRulesActivity extends SingleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lsn_rules;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_header_title)).setText(getTitleRes());
        ((TextView) findViewById(R.id.tv_rules)).setText(getRulesRes());
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * RedeemedRulesActivity overrides this and getRulesRes; both must return string resource ids.
     */
    protected int getTitleRes() {
        return R.string.coupon_rules;
    }

    protected int getRulesRes() {
        return R.string.h_coupon_rules_text;
    }
}
