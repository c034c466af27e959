/*
 * Reuses the coupon rules screen, overriding only its two string resources with the redeem-code
 * title and rules text.
 */
package com.nd.android.lesson.view.activity;

import com.nd.android.lesson.R;

/** 兑换码兑换规则 */
public class RedeemedRulesActivity extends CouponRulesActivity {

    @Override
    protected int getTitleRes() {
        return R.string.redeemed_rules;
    }

    @Override
    protected int getRulesRes() {
        return R.string.h_redeemed_rules_text;
    }
}
