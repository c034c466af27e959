/*
 * Reads a CoursePayInfo from its arguments, shows the book's title, sale price and stock, and lets
 * the user set a copy count with minus and plus buttons. Buying dismisses the dialog and rewrites
 * the pay info into one whole-course entry at the per-copy sale price with the chosen count. It
 * then hands the pay info to PayDialogFragment. Closing only dismisses.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

import java.util.ArrayList;
import java.util.List;

/** The bottom dialog of a book purchase: its title, price and stock, and how many copies; buying goes on to payment. */
public class BookBuyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private CoursePayInfo payInfo;
    /**
     * Starts at one copy; onClick keeps it between one and the stock.
     */
    private int count = 1;
    private TextView countText;

    /**
     * The pay info travels through the arguments, which is where initViews reads it.
     */
    public static BookBuyDialogFragment newInstance(CoursePayInfo payInfo) {
        BookBuyDialogFragment fragment = new BookBuyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", payInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_buy;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        payInfo = (CoursePayInfo) getArguments().getSerializable("COURSE_PAY_INFO");
        ((TextView) findView(R.id.tv_book_title)).setText(payInfo.getCourseTitle());
        if (payInfo.getPriceStrategy() != null) {
            ((TextView) findView(R.id.tv_book_price)).setText(CommonUtils.getFormatPrice(payInfo.getPriceStrategy().getSalePrice()));
        }
        ((TextView) findView(R.id.tv_book_stock)).setText(getString(R.string.h_book_stock, payInfo.getCanSaleCount()));
        countText = findView(R.id.tv_book_count);
        countText.setText(String.valueOf(count));
        findView(R.id.btn_count_minus).setOnClickListener(this);
        findView(R.id.btn_count_plus).setOnClickListener(this);
        View buy = findView(R.id.btn_book_buy);
        // With no stock the buy button is disabled, so a purchase only goes ahead when stock is at
        // least one.
        buy.setEnabled(payInfo.getCanSaleCount() > 0);
        buy.setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With stock 3 and count 3, plus gives min(3, 4) = 3; minus at count 1 gives max(1, 0) =
        // 1. With stock 0, the outer max keeps the count at 1.
        if (id == R.id.btn_count_minus || id == R.id.btn_count_plus) {
            // between one book and the stock
            count = Math.max(1, Math.min(payInfo.getCanSaleCount(), count + (id == R.id.btn_count_plus ? 1 : -1)));
            countText.setText(String.valueOf(count));
            return;
        }
        // Reached by both buy and close, and dismisses before any purchase is handed on.
        dismissAllowingStateLoss();
        if (id == R.id.btn_book_buy) {
            // The book is paid as one entry, priced per copy, times the count.
            Chapter book = new Chapter();
            book.setIsAll(true);
            book.setTitle(payInfo.getCourseTitle());
            // Without a price strategy the entry is priced at 0.
            book.setPrice(payInfo.getPriceStrategy() == null ? 0 : payInfo.getPriceStrategy().getSalePrice());
            List<Chapter> chapters = new ArrayList<>();
            chapters.add(book);
            // The pay info passed in is changed in place: its chapter list is replaced by this
            // single entry.
            payInfo.setChapters(chapters);
            payInfo.setBuyCount(count);
            PayDialogFragment.show(getActivity(), payInfo);
        }
    }
}
