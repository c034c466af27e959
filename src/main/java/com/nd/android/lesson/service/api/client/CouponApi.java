package com.nd.android.lesson.service.api.client;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.AppClient;

/** The user's coupons, a page at a time. */
public class CouponApi {

    public static Coupons getCoupons(int pageSize, int pageNo) {
        return AppClient.INSTANCE.getApi().listCouponsPage(pageSize, pageNo);
    }

    public static Coupons getCoupons(int pageSize, int pageNo, int status) {
        return AppClient.INSTANCE.getApi().listCouponsByStatus(pageSize, pageNo, status, 0);
    }

    /** The coupons usable for a course at the price about to be paid. */
    public static Coupons getCoupons(int pageSize, int pageNo, long courseId, int price) {
        return AppClient.INSTANCE.getApi().listCouponsUsableForCourse(pageSize, pageNo, 1, courseId, price);
    }
}
