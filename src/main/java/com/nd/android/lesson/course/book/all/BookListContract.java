/*
 * Declares the view side of the book list screen, which receives a page of books and the total
 * count reported by the server.
 */
package com.nd.android.lesson.course.book.all;

import com.nd.android.lesson.model.CourseRecommended;
import com.nd.hy.android.hermes.assist.base.BaseView;

import java.util.List;

public interface BookListContract {

    interface BookListView  extends BaseView<BookListPresenter> {

        void showBooks(List<CourseRecommended> bookRecommendedList);

        void setTotalCount(int totalCount);

    }
}
