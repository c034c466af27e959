package com.nd.android.lesson.coupon;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** The user's account balance, in hundredths of a yuan. */
public class BalanceRequest implements Action<Integer> {

    @Override
    public Integer execute() throws Exception {
        return AppClient.INSTANCE.getApi().getAccountBalance();
    }
}
