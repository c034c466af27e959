/*
 * Declares the two sides of the exam list screen: the presenter's load calls and loading flag, and
 * the view's callbacks for exams and total count.
 */
package com.up91.android.exercise.mock.current;

import com.nd.hy.android.hermes.assist.base.BaseView;
import com.nd.hy.android.hermes.assist.model.SimulateExam;

import java.util.List;

/**
 * 当前模考列表契约
 */

public interface CurrentMockExamContract {
    interface ListPresenter {
        void loadHistory(int pageIndex,int pageSize);
        void loadCurrent();

        boolean isLoading();
    }

    interface ExamListView extends BaseView<CurrentMockExamPresenter> {
        void showExams(List<SimulateExam> exams);

        void setTotalCount(int totalCount);
    }
}
