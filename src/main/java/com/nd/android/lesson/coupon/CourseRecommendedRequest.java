/*
 * An Action that fetches one page of the courses tied to a coupon through the shared AppClient
 * API. execute calls it directly, returns the list and lets any exception propagate.
 */
package com.nd.android.lesson.coupon;

import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the courses that a coupon can be used for. */
public class CourseRecommendedRequest implements Action<CourseRecommendedList> {

    private final int couponId;
    private final int pageSize;
    private final int pageIndex;

    /**
     * All three values are passed to listCouponCourses unchanged and in this order; the base of
     * pageIndex is whatever the endpoint expects.
     */
    public CourseRecommendedRequest(int couponId, int pageSize, int pageIndex) {
        this.couponId = couponId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public CourseRecommendedList execute() throws Exception {
        return AppClient.INSTANCE.getApi().listCouponCourses(couponId, pageSize, pageIndex);
    }
}
