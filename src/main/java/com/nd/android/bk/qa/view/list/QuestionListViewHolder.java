/*
 * Fills one question row from an Evaluate. It shows the title with an optional own-question tag,
 * then either the first reply (replier name, plain-text reply and round avatar loaded through
 * Glide) or a no-answer label. A click on the row opens the question's detail screen. Each view's
 * visibility is set on every bind because holders are reused for different items.
 */
package com.nd.android.bk.qa.view.list;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.bk.qa.R;
import com.nd.android.bk.qa.view.detail.QuestionDetailActivity;
import com.nd.android.bk.qa.view.model.Evaluate;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class QuestionListViewHolder extends AbsViewHolder<Evaluate> {

    private TextView titleText;
    private TextView replyUserNameText;
    private TextView replyContentText;
    private TextView noAnswerText;
    private TextView myAskTag;
    private ImageView replyUserAvatar;
    private RelativeLayout replyContentLayout;
    private LinearLayout replyUserInfoLayout;
    /**
     * When true the own-question tag is never shown. The adapter passes the list's my-questions
     * flag here.
     */
    private boolean showMyAskTag;

    public QuestionListViewHolder(View itemView, boolean showMyAskTag) {
        super(itemView);
        this.showMyAskTag = showMyAskTag;
    }

    @Override
    protected void initView(View itemView) {
        titleText = (TextView) itemView.findViewById(R.id.tv_question_title);
        replyUserNameText = (TextView) itemView.findViewById(R.id.tv_reply_user_name);
        replyContentText = (TextView) itemView.findViewById(R.id.tv_reply_content);
        replyUserAvatar = (ImageView) itemView.findViewById(R.id.iv_reply_user_avatar);
        replyContentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply_content);
        noAnswerText = (TextView) itemView.findViewById(R.id.tv_no_answer);
        myAskTag = (TextView) itemView.findViewById(R.id.tv_my_ask_tag);
        replyUserInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_reply_user_info);
    }

    @Override
    public void bindData(Evaluate evaluate, int position) {
        // 判断是否是我的提问，如果是，显示标识
        String title;
        // The tag shows only when the item's user id matches the signed-in user's id and the tag
        // is not suppressed.
        if (evaluate.getUserId() != AssistModule.INSTANCE.getUserState().getUserId() || showMyAskTag) {
            myAskTag.setVisibility(View.GONE);
            title = evaluate.getTitle();
        } else {
            // The padding is added only alongside a visible tag. Both branches rebuild the title
            // from the item, so a reused holder never keeps padding from an earlier row.
            String titleSpace = "                ";
            title = titleSpace + evaluate.getTitle();
            myAskTag.setVisibility(View.VISIBLE);
        }

        titleText.setText(title);

        // A new listener is set on each bind so a recycled row opens its current item, not the one
        // it showed before.
        itemView.setOnClickListener(v -> onItemClick(evaluate, v));

        if (evaluate.isHasExplain()) {
            replyContentLayout.setVisibility(View.VISIBLE);
            noAnswerText.setVisibility(View.GONE);
            // With no plain-text reply, the reply text is hidden and the replier info is centred
            // vertically; otherwise the info is aligned to the start.
            if (StringUtils.isEmpty(evaluate.getReplyWithoutHtml())) {
                replyUserInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
                replyContentText.setVisibility(View.GONE);
            } else {
                replyUserInfoLayout.setGravity(Gravity.START);
                replyContentText.setVisibility(View.VISIBLE);
            }
            replyUserNameText.setText(evaluate.getReplyUserName());
            replyContentText.setText(evaluate.getReplyWithoutHtml());
            // The avatar shows the teacher placeholder until it loads. It is then colour-filtered
            // with the tran colour, cropped to a circle, and cached on disk in all forms.
            Glide.with(AppContextHolder.getContext())
                    .load(evaluate.getReplyUserAvatar())
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.ic_teacher_header)
                    .bitmapTransform(new ColorFilterTransformation(
                            Glide.get(AppContextHolder.getContext()).getBitmapPool(), AppContextHolder.getColor(R.color.tran)),
                            new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(replyUserAvatar);
        } else {
            replyContentLayout.setVisibility(View.GONE);
            noAnswerText.setVisibility(View.VISIBLE);
        }
    }

    private void onItemClick(Evaluate evaluate, View v) {
        // Uses the row view's context to start the detail screen with the whole Evaluate.
        QuestionDetailActivity.startWithEvaluate(itemView.getContext(), evaluate);
    }
}
