/*
 * Fetches one page of books off the main thread and delivers the result to the view on the main
 * thread. On success the view first receives the total count and then the page items. On error it
 * receives the throwable's message and then a load-fail signal.
 */
package com.nd.android.lesson.course.book.all;

import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.course.CourseApi;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookListPresenter {

    private BookListContract.BookListView view;
    public BookListPresenter(BookListContract.BookListView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * showLoading runs before the request, and each outcome calls hideLoading, so the two pair up
     * per request.
     */
    public void loadBooks(int pageIndex, int pageSize, int showSalePrice) {
        view.showLoading();
        CourseApi.getBookList(pageIndex, pageSize, showSalePrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseRecommendedList>() {
                    @Override
                    public void call(CourseRecommendedList courseRecommendedList) {
                        view.hideLoading();
                        // A null response counts as a total of 0, and the total is set before
                        // showBooks so the next loadPageData check compares against it.
                        view.setTotalCount(courseRecommendedList != null ? courseRecommendedList.getTotalCount() : 0);
                        // Items are used only when the total count is positive; a null response or
                        // a total of 0 gives an empty list, which showBooks turns into the empty
                        // state if nothing has been loaded yet.
                        List<CourseRecommended> result =
                                courseRecommendedList != null && courseRecommendedList.getTotalCount() > 0 ?
                                        courseRecommendedList.getItems() : new ArrayList<CourseRecommended>();
                        view.showBooks(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // The error message is shown as a toast, then showLoadFail resets the
                        // loading state.
                        view.showMessage(throwable.getMessage());
                        view.showLoadFail();
                    }
                });
    }
}
