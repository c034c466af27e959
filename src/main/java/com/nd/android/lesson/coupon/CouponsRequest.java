package com.nd.android.lesson.coupon;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the user's coupons in a status; isLate 1 asks for the expired ones. */
public class CouponsRequest implements Action<Coupons> {
    private final int pageSize;
    private final int pageNo;
    private final int status;
    private final int isLate;

    public CouponsRequest(int pageSize, int pageNo, int status, int isLate) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.status = status;
        this.isLate = isLate;
    }

    @Override
    public Coupons execute() throws Exception {
        return AppClient.INSTANCE.getApi().listCouponsByStatus(pageSize, pageNo, status, isLate);
    }
}
