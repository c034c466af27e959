/*
 * Opens an intermediate screen for a course id and title, asks the API on an io thread whether the
 * course is open, then goes to the study screen or the detail screen and closes itself. start puts
 * the extras under the same keys the @Restore fields read. The subscription is kept so onDestroy
 * can unsubscribe if the screen goes away before the answer arrives.
 */
package com.nd.android.lesson.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.base.BaseTransferActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class CourseTransferActivity extends BaseTransferActivity {

    /**
     * These keys must match the ones start writes.
     */
    @Restore("COURSE_ID")
    private long mCourseId;
    @Restore("course_title")
    private String mCourseTitle;

    private Subscription mSubscription;

    public static void start(Context context, long courseId, String courseTitle) {
        Intent starter = new Intent(context, CourseTransferActivity.class);
        starter.putExtra("course_title", courseTitle);
        starter.putExtra("COURSE_ID", courseId);
        context.startActivity(starter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        checkCourseStatus();
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void checkCourseStatus() {
        progressBar.show();
        // defer builds the API call only when subscribed, so it runs on the io scheduler; the
        // result is observed on the main thread.
        mSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    return AppClient.INSTANCE.getApi().isCourseOpenAsync(mCourseId);
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasStudy) {
                        handleResult(hasStudy);
                    }

                    private void handleResult(Boolean hasStudy) {
                        progressBar.hide();
                        // The finish is queued for 100 ms later, before the null check, so this
                        // screen closes even when no next screen is started.
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishActivity();
                            }
                        }, 100);
                        if (hasStudy == null) {
                            return;
                        }
                        if (hasStudy) {
                            // The study screen takes an int id, so mCourseId is narrowed with a
                            // cast.
                            CourseStudyActivity.start(CourseTransferActivity.this, (int) mCourseId, false);
                        } else {
                            CourseDetailActivityV2.start(CourseTransferActivity.this, mCourseId, mCourseTitle);
                        }
                    }

                    private void finishActivity() {
                        CourseTransferActivity.this.finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        handleError(e);
                    }

                    // On error the progress bar is hidden, the message is shown, and the screen
                    // finishes at once.
                    private void handleError(Throwable e) {
                        progressBar.hide();
                        showMessage(e.getMessage());
                        CourseTransferActivity.this.finish();
                    }
                });
    }
}
