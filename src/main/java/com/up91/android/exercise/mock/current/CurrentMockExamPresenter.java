/*
 * Loads mock exams for the signed-in user and feeds them to the list view. Each request runs on
 * the io scheduler and delivers on the main thread. Success handlers fill the one shared exams
 * list, which the view's adapter reads directly, and errors show the message and the fail view.
 * History loads are paged: page 1 replaces the list, later pages append, and the loading flag
 * guards only pages after the first.
 */
package com.up91.android.exercise.mock.current;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.PagerSimulateExam;
import com.nd.hy.android.hermes.assist.model.SimulateExam;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 当前模考列表逻辑处理
 */

public class CurrentMockExamPresenter implements CurrentMockExamContract.ListPresenter {
    private CurrentMockExamContract.ExamListView view;
    private List<SimulateExam> exams = new ArrayList<>();
    private boolean loading = false;


    public CurrentMockExamPresenter(CurrentMockExamContract.ExamListView view) {
        this.view = view;
        // Registering here means creating the presenter is what wires it to the view.
        view.setPresenter(this);
    }

    @Override
    public void loadHistory(int pageIndex, int pageSize) {
        view.showLoading();
        // Page 1 loads leave loading false, so the flag only blocks scroll paging while a later
        // page is in flight.
        if (pageIndex != 1) {
            loading = true;
        }
        AppClient.INSTANCE.getApi().getHistorySimulateExams(AssistModule.INSTANCE.getUserState().getUserId(), pageIndex, pageSize).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(pagerSimulateExam -> onHistoryLoaded(pageIndex, pagerSimulateExam), this::onHistoryError);
    }

    private void onHistoryLoaded(int pageIndex, PagerSimulateExam pagerSimulateExam) {
        loading = false;
        view.hideLoading();
        // A missing result or a zero count shows the empty view and leaves exams unchanged.
        if (pagerSimulateExam == null || pagerSimulateExam.getCount() == 0) {
            view.showEmpty();
            return;
        }
        view.setTotalCount(pagerSimulateExam.getCount());
        if (pageIndex == 1) {
            // Clearing only on page 1 makes a refresh replace the list while later pages append to
            // it.
            exams.clear();
        }
        this.exams.addAll(pagerSimulateExam.getExamList());
        view.showExams(exams);
    }

    private void onHistoryError(Throwable throwable) {
        loading = false;
        view.hideLoading();
        view.showMessage(throwable.getMessage());
        view.showLoadFail();

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void loadCurrent() {
        view.showLoading();
        AppClient.INSTANCE.getApi().getCurrentSimulateExams(AssistModule.INSTANCE.getUserState().getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::onCurrentLoaded, this::onCurrentError);
    }

    private void onCurrentLoaded(List<SimulateExam> examList) {
        view.hideLoading();
        if (examList == null || examList.isEmpty()) {
            view.showEmpty();
            return;
        }
        // A current load replaces the whole list each time; there is no paging on this path.
        exams.clear();
        exams.addAll(examList);
        view.showExams(exams);
    }

    private void onCurrentError(Throwable throwable) {
        view.hideLoading();
        view.showMessage(throwable.getMessage());
        view.showLoadFail();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
