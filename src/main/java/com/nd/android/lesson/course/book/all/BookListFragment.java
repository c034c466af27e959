/*
 * Fragment that shows the paged list of books and acts as the view for BookListPresenter, which it
 * creates and which registers itself back through setPresenter. Pages hold 20 items. The loaded
 * books live in one list shared with the adapter, which is appended to while loadingMore is set
 * and replaced otherwise. setTotalCount stores the server's total in pageSize, and loadPageData
 * compares that total with the loaded count to stop requesting more. Clicking a row opens the book
 * detail screen.
 */
package com.nd.android.lesson.course.book.all;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter calls showLoading when a request starts and hideLoading when it ends. This class
 * fills those hooks with counting and refresh-indicator logic.
 */
public class BookListFragment extends SubFragment implements BookListContract.BookListView, OnBookClickListener {
    private List<CourseRecommended> books = new ArrayList<>();
    private BookListPresenter presenter;
    private BookListAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        headerTitle.setText("教材列表");
        initEmptyView();
        initPresenter();
        initRecyclerView(adapter);
    }
    private void initEmptyView() {
        emptyImage = (ImageView) findView(R.id.iv_no_paper);
        emptyText = (TextView) findView(R.id.tv_paper_select_no_result);
        emptyImage.setImageResource(R.drawable.ic_no_book_data);
        emptyText.setText("暂无教材");

    }
    @Override
    public void showLoading() {
        incrementResponseCount();
        showRefreshing();
    }

    @Override
    public void hideLoading() {
        incrementFailureCount();
        hideRefreshing();
    }

    @Override
    public void setPresenter(BookListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void showLoadFail() {
        loadingMore = false;
        // getNextPageNum is 1 only while fewer than 20 items are loaded (0 to 19), so the
        // full-screen network error appears only when the first page fails; when a later page
        // fails, the list stays and only loadingMore is cleared.
        if (getNextPageNum() != 1) {
            return;
        }
        showNetworkError();
    }

    @Override
    protected void loadPageData() {
        // A request is skipped only while loading more once the loaded count has reached the
        // total; for example, with a total of 40 and 40 books loaded, hideLoading is called
        // instead of loadBooks.
        if (!(loadingMore && pageSize <= books.size())) {
            presenter.loadBooks(pageNum, 20, -1);
        }else{
            hideLoading();
        }
    }

    @Override
    protected int getNextPageNum() {
        // This uses integer division by the page size of 20: 0 items gives page 1, and 45 items
        // gives page 3.
        return adapter.getItemCount() / 20 + 1;

    }

    @Override
    protected void initContent() {
        adapter = new BookListAdapter(getActivity(), books);
        adapter.setOnBookClickListener(this);
    }


    @Override
    public void showEmpty() {
        showEmptyState();
    }

    public void initPresenter() {
        new BookListPresenter(this);
    }

    @Override
    public void onBookClick(CourseRecommended bookRecommended) {
        openBookDetail(bookRecommended);
       }

    @Override
    public void showBooks(List<CourseRecommended> books) {
        if (adapter.getItemCount() == 0 && books.size() == 0) {
            showEmpty();
            return;
        }
        if (loadingMore) {
            loadingMore = false;
            // The start index is read before addAll, so the inserted range begins right after the
            // old last item.
            int start = adapter.getItemCount();
            this.books.addAll(books);
            adapter.notifyItemRangeInserted(start, books.size());
        } else {
            showContent();
            headerView.setVisibility(adView.getVisibility());
            this.books.clear();
            this.books.addAll(books);
            adapter.notifyDataSetChanged();
        }
    }

    public void openBookDetail(CourseRecommended bookRecommended) {
        BookDetailActivity.start(getActivity(), bookRecommended.getId(), bookRecommended.getTitle());
    }

    @Override
    public void setTotalCount(int courseTotalCount) {
        pageSize = courseTotalCount;
    }
}
