/*
 * Tells the user about a gift attached to an order and offers a link to where it can be found.
 * newInstance sets the gift, and initData reads it, with showPrizeInfo choosing the message and
 * link text by prize type. onClick either navigates by that same type or notifies the
 * ActionListener, then dismisses. onResume sets the dialog width to the shorter screen side minus
 * 32 dp.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.OrderRelationGift;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

public class GiftNotifyDialog extends AssistDialogFragment implements View.OnClickListener {
    private ActionListener actionListener;
    private Button okButton;
    private TextView contentText;
    private LinearLayout navigationContainer;
    private OrderRelationGift gift;
    private TextView navigationButton;
    private TextView navigationPrefix;
    private TextView navigationSuffix;
    private boolean resumed = false;

    public static GiftNotifyDialog newInstance(OrderRelationGift orderRelationGift) {
        GiftNotifyDialog giftNotifyDialog = new GiftNotifyDialog();
        // The gift is stored in the field directly, not in the arguments bundle.
        giftNotifyDialog.gift = orderRelationGift;
        return giftNotifyDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_present_notify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (getDialog() != null && getDialog().getWindow() != null) {
            int[] ints = ScreenUtils.getScreenSize(getActivity());
            // Uses the shorter side so the width is the same in either orientation; a 1080x1920
            // screen at density 3 gives 1080 - 96 = 984 px, and the window keeps its current
            // height.
            int width = ints[0] > ints[1] ? ints[1] : ints[0];
            getDialog().getWindow().setLayout(width - DensityUtils.dip2px(getActivity(), 32.0F),
                    getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        okButton = (Button) getView().findViewById(R.id.btn_ok);
        contentText = (TextView) getView().findViewById(R.id.tv_live_info_content);
        navigationContainer = (LinearLayout) getView().findViewById(R.id.ll_navigation_container);
        navigationPrefix = (TextView) getView().findViewById(R.id.tv_navigation_prefix);
        navigationButton = (TextView) getView().findViewById(R.id.tv_navigation_bt);
        navigationSuffix = (TextView) getView().findViewById(R.id.tv_navigation_suffix);
        if (gift == null) {
            // The gift is not kept when the dialog is recreated, so there is nothing to show.
            dismissAllowingStateLoss();
            return;
        }
        showPrizeInfo();
        okButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
    }

    /**
     * Types 1 to 3 use a singular string for one item and a count string otherwise; for example
     * type 2 with 3 items formats gift_book_more with the name and "3". Type 4 shows only the
     * coupon message and the link, and types 3 and -1 hide the link row. Any other type leaves
     * both texts empty. getPrizeItems must return a list even for types that ignore the count.
     */
    private void showPrizeInfo() {
        int prizeType = gift.getPrizeType();
        int prizeItemsSize = gift.getPrizeItems().size();
        String giftName = gift.getGiftName();
        String contentTextString = "";
        String navigationButtonString = "";
        switch (prizeType) {
            case 1:
                if (prizeItemsSize == 1) {
                    contentTextString = getString(R.string.gift_course_one, giftName);
                } else {
                    contentTextString = getString(R.string.gift_course_more, giftName, String.valueOf(prizeItemsSize));
                }
                navigationButtonString = getString(R.string.has_buy_course);
                break;
            case 2:
                if (prizeItemsSize == 1) {
                    contentTextString = getString(R.string.gift_book_one, giftName);
                } else {
                    contentTextString = getString(R.string.gift_book_more, giftName, String.valueOf(prizeItemsSize));
                }
                navigationButtonString = getString(R.string.has_buy_book);
                break;
            case 3:
                if (prizeItemsSize == 1) {
                    contentTextString = getString(R.string.gift_bank_one, giftName);
                } else {
                    contentTextString = getString(R.string.gift_bank_more, giftName, String.valueOf(prizeItemsSize));
                }
                navigationContainer.setVisibility(View.GONE);
                break;
            case 4:
                contentTextString = getString(R.string.gift_coupon_more);
                navigationButtonString = getString(R.string.can_go_see);
                navigationSuffix.setVisibility(View.GONE);
                navigationPrefix.setVisibility(View.GONE);
                break;
            case -1:
                contentTextString = getString(R.string.gift_type_more, giftName);
                navigationContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        contentText.setText(contentTextString);
        navigationButton.setText(navigationButtonString);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_navigation_bt) {
            navigateByPrizeType();
        } else {
            actionListener.onAction();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Type 1 starts MyCourseActivity with 0, type 2 with 1, and type 4 opens CouponActivity; other
     * types do nothing, and for types 3 and -1 the link is hidden anyway.
     */
    private void navigateByPrizeType() {
        switch (gift.getPrizeType()) {
            case 1:
                MyCourseActivity.start(getActivity(), 0);
                break;
            case 2:
                MyCourseActivity.start(getActivity(), 1);
                break;
            case 4:
                launchActivity(CouponActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Implemented by the caller to react when the OK button closes the dialog.
     */
    public interface ActionListener {
        void onAction();
    }

}
