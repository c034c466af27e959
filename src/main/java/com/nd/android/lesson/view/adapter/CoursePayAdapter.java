/*
 * Builds a payment summary list with one row per chapter, showing its title and formatted price,
 * followed by a final total row. The total row holds the summed price, coupon, account balance
 * switch, delivery fee and the choice between two payment options; with totalOnly set, it is the
 * only row. It reads the adapter's fields on each bind, so most setters take effect only after the
 * list is redrawn, while setInteractionLocked redraws by itself. The chosen payment option is kept
 * in aliSelected, which callers read through isAliSelected.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.callback.PayCallback;
import com.nd.android.lesson.model.Chapter;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

public class CoursePayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Chapter> chapters;
    private Context context;
    private PayCallback payCallback;
    /**
     * Formatted with getFormatPrice like chapter prices; zero or less hides the delivery row.
     */
    private int expressPrice;
    /**
     * When true, the list has only the total row and no chapter rows.
     */
    private boolean totalOnly;
    /**
     * Above zero, and while coupons are enabled, the coupon row is shown with this amount.
     */
    private int couponPrice;
    private boolean couponEnabled = true;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * True selects the ali option and false the wechat row; the ali option is selected at first.
     */
    private boolean aliSelected = true;
    /**
     * While true, payment-option taps are ignored and the balance switch is disabled.
     */
    private boolean interactionLocked = false;
    /**
     * Zero or less hides the balance row.
     */
    private int balance = 0;

    private static class ChapterPayViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView priceView;

        public ChapterPayViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_chapter_price);
        }
    }

    private static class TotalPayViewHolder extends RecyclerView.ViewHolder {

        private TextView totalPriceView;
        private RelativeLayout couponRoot;
        private TextView couponText;
        private RelativeLayout aliPayLayout;
        private RelativeLayout wechatPayLayout;
        private ImageView aliCheck;
        private ImageView wechatCheck;
        private ImageView moreCouponsIcon;
        private SwitchCompat balanceSwitch;
        private TextView balanceText;
        private View spaceView;
        private RelativeLayout balanceLayout;
        private RelativeLayout expressLayout;
        private TextView expressPriceText;

        public TotalPayViewHolder(View itemView) {
            super(itemView);
            totalPriceView = (TextView) itemView.findViewById(R.id.tv_total_price);
            couponRoot = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_root);
            aliPayLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ali_pay);
            wechatPayLayout = (RelativeLayout) itemView.findViewById(R.id.rl_wechat_pay);
            couponText = itemView.findViewById(R.id.tv_coupon);
            moreCouponsIcon = itemView.findViewById(R.id.iv_check_more_coupons);
            aliCheck = itemView.findViewById(R.id.iv_ali_check);
            wechatCheck = itemView.findViewById(R.id.iv_wechat_check);
            balanceSwitch = itemView.findViewById(R.id.tb_user_balance);
            balanceText = itemView.findViewById(R.id.tv_balance);
            spaceView = itemView.findViewById(R.id.v_space);
            balanceLayout = itemView.findViewById(R.id.rl_balance);
            expressLayout = itemView.findViewById(R.id.rl_express_des);
            expressPriceText = itemView.findViewById(R.id.tv_express_price);
        }
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Attached to the balance switch each time the total row binds; the adapter does not track the
     * switch state itself.
     */
    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public boolean isAliSelected() {
        return aliSelected;
    }

    public void setExpressPrice(int price) {
        this.expressPrice = price;
    }

    public void setTotalOnly(boolean totalOnly) {
        this.totalOnly = totalOnly;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCouponEnabled(boolean enabled) {
        this.couponEnabled = enabled;
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public CoursePayAdapter(Context context, List<Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // getItemViewType returns the position, so viewType here is the row index. With 3
        // chapters, types 0 to 2 get chapter rows and type 3 the total row; with totalOnly, every
        // type gets the total row.
        if (viewType < chapters.size() && !totalOnly) {
            View chapterView = LayoutInflater.from(context).inflate(R.layout.course_pay_catlog_item, parent, false);
            return new ChapterPayViewHolder(chapterView);
        } else {
            View totalView = LayoutInflater.from(context).inflate(R.layout.course_catalog_total_pay, parent, false);
            return new TotalPayViewHolder(totalView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same test on position as onCreateViewHolder, so the cast matches the holder
        // created for this row.
        if (position < chapters.size() && !totalOnly) {
            ChapterPayViewHolder chapterHolder = (ChapterPayViewHolder) holder;
            chapterHolder.nameView.setText(chapters.get(position).getTitle());
            chapterHolder.priceView.setText(CommonUtils.getFormatPrice(chapters.get(position).getPrice()));
        } else {
            final TotalPayViewHolder totalHolder = (TotalPayViewHolder) holder;

            // The gap view is hidden only in total-only mode; otherwise its visibility stays as
            // inflated.
            if (totalOnly) {
                totalHolder.spaceView.setVisibility(View.GONE);
            }

            // The total is the plain sum of chapter prices, e.g. 120 and 80 give 200; coupon,
            // balance and delivery amounts appear on their own rows and are not added or
            // subtracted here.
            int sum = 0;
            for (Chapter chapter : chapters) {
                sum += chapter.getPrice();
            }

            // With coupons disabled, only the text changes and the coupon row and icon keep their
            // visibility. With coupons enabled but no positive amount, the whole coupon row is
            // hidden.
            if(!isCouponEnabled()){
                totalHolder.couponText.setText(context.getString(R.string.no_use_coupon));
            }else{
                if(couponPrice > 0){
                    totalHolder.moreCouponsIcon.setVisibility(View.VISIBLE);
                    totalHolder.couponRoot.setVisibility(View.VISIBLE);
                    totalHolder.couponText.setText(CommonUtils.getFormatPrice(couponPrice));
                }else{
                    totalHolder.moreCouponsIcon.setVisibility(View.GONE);
                    totalHolder.couponText.setText(context.getString(R.string.has_no_usable_coupon));
                    totalHolder.couponRoot.setVisibility(View.GONE);
                }
            }

            totalHolder.totalPriceView.setText(CommonUtils.getFormatPrice(sum));


            totalHolder.couponRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coupon taps are forwarded only when a payCallback is set.
                    if (payCallback != null) {
                        payCallback.onCouponClick();
                    }
                }
            });

            totalHolder.balanceSwitch.setOnCheckedChangeListener(checkedChangeListener);
            totalHolder.balanceSwitch.setEnabled(!interactionLocked);

            if (balance > 0){
                totalHolder.balanceLayout.setVisibility(View.VISIBLE);
                totalHolder.balanceText.setText(CommonUtils.getFormatPrice(balance));
            } else {
                totalHolder.balanceLayout.setVisibility(View.GONE);
            }

            String userid = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
            String packageName = AppContextHolder.getContext().getApplicationInfo().packageName;
            // The wechat row is shown only when the user id text is non-empty and not "0", and the
            // app's package name differs, ignoring case, from one fixed name.
            if (userid != null && ! TextUtils.isEmpty(userid) && !"0".equals(userid) && !packageName.equalsIgnoreCase("com.nd.up91.p18")) {
                totalHolder.wechatPayLayout.setVisibility(View.VISIBLE);
            } else {
                totalHolder.wechatPayLayout.setVisibility(View.GONE);
            }

            if(expressPrice > 0){
                totalHolder.expressLayout.setVisibility(View.VISIBLE);
                totalHolder.expressPriceText.setText(CommonUtils.getFormatPrice(expressPrice));
            }else{
                totalHolder.expressLayout.setVisibility(View.GONE);
            }

            // Check marks are redrawn from aliSelected on every bind, so a rebound row keeps the
            // current choice.
            updatePaymentSelection(totalHolder);

            // These listeners capture this holder and redraw only its two check marks, with no
            // list refresh.
            totalHolder.aliPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionLocked) {
                        return;
                    }
                    aliSelected = true;
                    updatePaymentSelection(totalHolder);
                }
            });

            totalHolder.wechatPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionLocked) {
                        return;
                    }
                    aliSelected = false;
                    updatePaymentSelection(totalHolder);
                }
            });
        }
    }

    /**
     * Exactly one of the two check marks is selected at any time.
     */
    private void updatePaymentSelection(TotalPayViewHolder holder) {
        holder.aliCheck.setSelected(aliSelected);
        holder.wechatCheck.setSelected(!aliSelected);
    }

    @Override
    public int getItemCount() {
        // One row per chapter plus the total row, e.g. 3 chapters give 4 rows; total-only mode
        // gives 1.
        return totalOnly ? 1 : chapters.size() + 1;
    }

    public void setInteractionLocked(boolean locked) {
        this.interactionLocked = locked;
        // Redraws every row so the balance switch picks up the new enabled state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions, and
        // onCreateViewHolder relies on this to know the row index.
        return position;
    }
}
