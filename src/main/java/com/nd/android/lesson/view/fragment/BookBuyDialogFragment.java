package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

/** The bottom dialog of a book purchase: its title, price and stock; buying goes on to payment. */
public class BookBuyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private CoursePayInfo payInfo;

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
        View buy = findView(R.id.btn_book_buy);
        buy.setEnabled(payInfo.getCanSaleCount() > 0);
        buy.setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (v.getId() == R.id.btn_book_buy) {
            PayDialogFragment.show(getActivity(), payInfo);
        }
    }
}
