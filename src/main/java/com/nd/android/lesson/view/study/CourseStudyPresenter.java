/*
 * Backs the course study page. loadCourse fetches the course info and the chapter tree together,
 * stores both in LessonDataStore and shows them. On the first load that reaches a live fragment it
 * handles the order gift, then it checks for an unread comment explanation. refreshCourse and
 * syncProgress just run loadCourse again. Each of the other loads makes one request on the io
 * scheduler and reports back on the main thread.
 */
package com.nd.android.lesson.view.study;

import android.app.Activity;

import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.LessonApi;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.android.lesson.view.evaluate.CommentEditActivity;
import com.nd.hy.android.hermes.assist.AssistSession;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Loads the study page's course, catalog, order gift, agreement and comment state from the server. */
public class CourseStudyPresenter implements CourseStudyContract.Presenter {

    private final CourseStudyContract.View2 view;
    private final int courseId;
    /**
     * Stays true until a load reaches a fragment that is still added, so the gift step runs only
     * once.
     */
    private boolean isFirst;
    private final String orderId;
    private final LessonApi api = AppClient.INSTANCE.getApi();

    public CourseStudyPresenter(CourseStudyContract.View2 view, int courseId, boolean isFirst, String orderId) {
        this.view = view;
        this.courseId = courseId;
        this.isFirst = isFirst;
        this.orderId = orderId;
        view.setPresenter(this);
    }

    @Override
    public void loadCourse() {
        view.setRefreshing(true);
        // zip emits only when both requests succeed, and an error in either one goes to the error
        // branch. The saving happens inside the zip function, so the data is stored before the
        // view sees it.
        Observable.zip(CourseApi.getCourseInfo(courseId), CourseApi.getCourseChapters(courseId), (info, chapter) -> {
            LessonDataStore.saveCourseInfo(info);
            LessonDataStore.saveChapter(chapter, courseId);
            return new Object[]{info, chapter};
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // If the fragment is gone, handling stops here: isFirst stays unchanged and the
            // comment check is skipped.
            if (!view.isFragmentAdded()) {
                return;
            }
            view.setRefreshing(false);
            view.showCourseInfo((CourseInfo) result[0], (Chapter) result[1]);
            // With an order id the gift is fetched from the server. On a first open without an
            // order id, the view gets a null gift directly.
            if (isFirst && orderId != null) {
                loadOrderGift(orderId);
            } else if (isFirst) {
                view.handleOrderGift(null);
            }
            isFirst = false;
            loadCommentState();
        }, error -> {
            if (view.isFragmentAdded()) {
                view.setRefreshing(false);
                view.showToast(error.getMessage());
            }
        });
    }

    @Override
    public void refreshCourse() {
        loadCourse();
    }

    @Override
    public void syncProgress() {
        loadCourse();
    }

    @Override
    public void loadAgreementState() {
        // The user counts as agreed only for a non-null agreement with a valid course id; a
        // request error means not agreed.
        api.getCourseAgreement(courseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(agreement -> view.setAgreed(agreement != null && agreement.hasValidCourseId()),
                        error -> view.setAgreed(false));
    }

    @Override
    public void loadOrderGift(String orderId) {
        api.getOrderRelationGift(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::handleOrderGift, error -> view.handleOrderGift(null));
    }

    @Override
    public void loadCommentState() {
        api.getNeedEvaluate(courseId, AssistSession.getInstance().getUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(evaluate -> {
                    // The dot shows only when the evaluation has an explanation and the fragment
                    // is still added. Errors are only printed.
                    if (evaluate != null && evaluate.isHasExplain() && view.isFragmentAdded()) {
                        view.showCommentDot();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void openComment(Activity activity) {
        // An evaluation with an id of 0 or less, a null evaluation or a request error all open the
        // editor with null instead of the evaluation.
        api.getNeedEvaluate(courseId, AssistSession.getInstance().getUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evaluate -> CommentEditActivity.start(activity, courseId, evaluate != null && evaluate.getId() > 0 ? evaluate : null),
                        error -> CommentEditActivity.start(activity, courseId, null));
    }
}
