/*
 * Mask over paid courses that decides which purchase actions appear. bind shows a renew button for
 * expired courses and otherwise an open/preview group. It adds a share-discount row when enabled
 * and labels the open button by exclusive or paid state. All button clicks go through one shared
 * listener that routes by view id to OnFeeBankClickListener. shakeButton animates renew or open
 * depending on status. The view starts hidden and shows only after bind passes its checks.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.main.v2.BankUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.List;

public class FeeBankMaskView extends LinearLayout {
    private TextView renewButton;
    private TextView openButton;
    private TextView shareButton;
    private LinearLayout noOpenedLayout;
    private LinearLayout shareLayout;
    private TextView discountText;
    private TextView previewButton;

    private Course course;
    private OnFeeBankClickListener listener;
    /**
     * Trial chapter found by the last bind that had answer data. A later bind without answer data
     * keeps the old value.
     */
    private AnswerSpreadData previewData;

    public FeeBankMaskView(Context context) {
        this(context, null);
    }

    public FeeBankMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeeBankMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.beikao_home_itemview_fee_bank, this);
        noOpenedLayout = findViewById(R.id.ll_has_no_opened);
        openButton = findViewById(R.id.bank_open);
        renewButton = findViewById(R.id.bank_renew);
        previewButton = findViewById(R.id.bank_preview);
        shareButton = findViewById(R.id.tv_bank_share);
        shareLayout = findViewById(R.id.ll_share);
        discountText = findViewById(R.id.tv_discount);

        renewButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        // Hidden until a successful bind makes it visible.
        setVisibility(GONE);
    }

    public void bind(RefreshQuestion question, Course course) {
        // A null course hides the mask but leaves the previous course field in place for
        // shakeButton.
        if (course == null) {
            setVisibility(GONE);
            return;
        }

        this.course = course;
        // Reset on every bind because an earlier exclusive course disables the button and swaps
        // its background.
        openButton.setEnabled(true);
        openButton.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_open_bank_selector));

        // When BankUtils decides no mask is needed, bind returns before touching any other state.
        if (BankUtils.shouldHideFeeMask(course)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // 获取可试用的题集
        if (question != null && question.getAnswerSpreadData() != null) {
            previewData = findPreviewData(question.getAnswerSpreadData(), course);
        }

        // Exclusive courses (bankType 1) never get the renew button, even with status 3; they take
        // the open/preview branch.
        if (course.getStatu() == 3 && course.getBankType() != 1) {
            // 到期
            noOpenedLayout.setVisibility(GONE);
            renewButton.setVisibility(VISIBLE);
            String price = CommonUtils.subZeroAndDot(String.valueOf(course.getDisPrice()));
            // The formatted price and the price unit fill the placeholders of the renew text.
            String renewText = getContext().getString(R.string.bank_price_renew, price, course.getPriceUnit());
            renewButton.setText(renewText);
        } else {
            noOpenedLayout.setVisibility(VISIBLE);
            renewButton.setVisibility(GONE);
            // The preview button shows only when findPreviewData returned a trial chapter.
            if (previewData == null) {
                previewButton.setVisibility(GONE);
            } else {
                previewButton.setVisibility(VISIBLE);
            }
        }

        if (BankUtils.isShareDiscountEnabled(course)) {
            shareLayout.setVisibility(VISIBLE);
            Spannable spannable = new SpannableString(AppContextHolder.getString(R.string.text_at_once_discount));
            // Only the single character at index 3 turns red, so the string resource must be at
            // least four characters long or setSpan throws.
            spannable.setSpan(new ForegroundColorSpan(AppContextHolder.getColor(R.color.red_ff3929)), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountText.setText(spannable);
        } else {
            shareLayout.setVisibility(GONE);
        }

        // These checks run after the earlier visibility decision and can override it. A course
        // that is not exclusive and has a price of 0 or less ends hidden.
        if (course.getBankType() == 1) {
            // 专享
            openButton.setText(AppContextHolder.getString(R.string.dedicated_bank));
            openButton.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_dedicated_bank));
            openButton.setEnabled(false);
        } else if (course.getDisPrice() > 0) {
            // 付费
            setVisibility(VISIBLE);
            String price = CommonUtils.subZeroAndDot(String.valueOf(course.getDisPrice()));
            openButton.setText(getContext().getString(R.string.bank_price, price, course.getPriceUnit()));
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Scans only the direct children of the given node. The first child meeting every condition is
     * marked as a preview, given the course's price unit and returned; otherwise the result is
     * null. This mutates the child object itself.
     */
    private AnswerSpreadData findPreviewData(AnswerSpreadData data, Course currentCourse) {
        List<AnswerSpreadData> dataList = data.getChildren();
        for (AnswerSpreadData childData : dataList) {
            // The level check reads the parent, so a parent whose level is not 0 yields null for
            // every child. The same holds when the course status is not 2.
            if (data.getLevel() == 0
                    && childData.getTrialFlag() == 1
                    && currentCourse.getStatu() == 2 // 未开通
                    && childData.getTotalCount() > 0
                    && !TextUtils.isEmpty(childData.getTitle())) {
                childData.setOpenTimeUnit(currentCourse.getPriceUnit());
                childData.setPreview(true);
                return childData;
            }
        }
        return null;
    }

    public boolean shakeButton() {
        if (course == null) return false;

        int statu = course.getStatu();
        // Status 3 shakes renew and status 2 shakes open. Any other status does nothing and
        // returns false.
        if (statu == 3) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shacke);
            renewButton.startAnimation(anim);
            return true;
        } else if (statu == 2) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shacke);
            openButton.startAnimation(anim);
            return true;
        }
        return false;
    }

    public interface OnFeeBankClickListener {
        void onRenew();

        void onOpen();

        void onShare();

        void onPreview(AnswerSpreadData data);
    }

    /**
     * Shared by all four buttons. Clicks are dropped while no listener is set.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) return;

            final int viewId = v.getId();
            if (viewId == R.id.bank_open) {
                listener.onOpen();
            } else if (viewId == R.id.bank_renew) {
                listener.onRenew();
            } else if (viewId == R.id.bank_preview) {
                // Passes the trial chapter chosen during the last bind that had answer data.
                listener.onPreview(previewData);
            } else if (viewId == R.id.tv_bank_share) {
                listener.onShare();
            }
        }
    };

    public void setOnFeeBankClickListener(OnFeeBankClickListener listener) {
        this.listener = listener;
    }
}
