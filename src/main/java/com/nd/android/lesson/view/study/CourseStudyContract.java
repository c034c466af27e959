package com.nd.android.lesson.view.study;

import android.app.Activity;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.OrderRelationGift;

/** The course study page and its presenter. */
public interface CourseStudyContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void showCourseInfo(CourseInfo courseInfo, Chapter chapter);

        void handleOrderGift(OrderRelationGift orderRelationGift);

        void setAgreed(boolean agreed);

        void setRefreshing(boolean refreshing);

        boolean isFragmentAdded();

        void showToast(String message);

        void onMessage(String message);

        void showCommentDot();
    }

    interface Presenter {
        /** Loads the course and its catalog (and, on a first open after an order, the order's gift). */
        void loadCourse();

        void refreshCourse();

        /** Whether the user has completed the course's agreement. */
        void loadAgreementState();

        void loadOrderGift(String orderId);

        /** Whether the user has an evaluation with an unread explanation. */
        void loadCommentState();

        void openComment(Activity activity);

        /** Reloads the course after the study progress changed. */
        void syncProgress();
    }
}
