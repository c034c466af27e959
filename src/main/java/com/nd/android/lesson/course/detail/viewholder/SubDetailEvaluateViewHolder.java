/*
 * Binds the evaluation preview section of a course detail: the total evaluation count and the
 * course's first evaluation, drawn much like a row of the full evaluation list. Clicking the total
 * area posts an EventBus event to jump to the evaluations. Strings and colors are read through the
 * Context given to the constructor. The avatar is loaded through Glide with the app context and
 * darkened before being cut to a circle.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SubDetailEvaluateViewHolder extends AbsViewHolder<CourseDetail> {

    private Context context;
    private TextView countText;
    private RelativeLayout totalLayout;
    private ImageView avatarView;
    private TextView nameText;
    private TextView dateText;
    private StarView scoreView;
    private TextView contentText;
    private RelativeLayout additionalLayout;
    private TextView additionalText;
    private TextView replyText;
    private View bottomLine;

    public SubDetailEvaluateViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View itemView) {
        countText = (TextView) itemView.findViewById(R.id.tv_count);
        totalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_total);
        // The jump is a string event, so whatever handles it must match this exact text.
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post("JUMP_TO_EVALUATIONS");
            }
        });

        avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        scoreView = (StarView) itemView.findViewById(R.id.sv_score);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        additionalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_additonal_evaluate);
        additionalText = (TextView) itemView.findViewById(R.id.tv_additional_evaluate);
        replyText = (TextView) itemView.findViewById(R.id.tv_reply_content);
        bottomLine = itemView.findViewById(R.id.v_bottom_line);
        // The divider's left margin is forced to 0, so it starts at the row's left edge whatever
        // the layout declares. The cast requires the divider's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        layoutParams.leftMargin = 0;
        bottomLine.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(CourseDetail data, int position) {
        // Only the first evaluation is shown, so getCourseEvaluate() and its items must be
        // non-null and hold at least one entry, or this line throws.
        CourseEvaluate courseEvaluate = data.getCourseEvaluate().getItems().get(0);

        // The count comes from the summary's own count, not from the size of the items list, so a
        // single preview can stand for, say, 25 evaluations.
        countText.setText(String.format(context.getString(R.string.total_evaluate_count_x), data.getCourseEvaluate().getCount()));

        if (courseEvaluate.isHasAddition()) {
            additionalLayout.setVisibility(View.VISIBLE);
            additionalText.setVisibility(View.VISIBLE);
            additionalText.setText(context.getString(R.string.additional_comment_tag, courseEvaluate.getAdditionalContent()));
        } else {
            additionalLayout.setVisibility(View.GONE);
        }

        // As in the full list, the span colors characters 0 to 5 of the prefix plus the explain
        // content, so that text must be at least six characters long.
        if (courseEvaluate.isHasExplain()) {
            replyText.setVisibility(View.VISIBLE);
            String value = context.getString(R.string.admin_reply_content) + courseEvaluate.getExplainContent();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyText.setText(spannableStringBuilder);
        } else {
            replyText.setVisibility(View.GONE);
        }

        loadAvatar(courseEvaluate);

        nameText.setText(courseEvaluate.getNickName());
        scoreView.setScore(0.0F);
        scoreView.setScore(courseEvaluate.getScore());
        // The date goes through DateUtil.formatLong and then TimeUtil.formatDate, here with the
        // holder's own context.
        dateText.setText(TimeUtil.formatDate(context, DateUtil.formatLong(courseEvaluate.getCreateTime())));
        contentText.setText(courseEvaluate.getContent());
    }

    /**
     * Transformations run in the order given: the image is first tinted with the theme color
     * common_trans_black_40 through a color filter, then cropped to a circle, both using Glide's
     * shared bitmap pool. DiskCacheStrategy.ALL caches both the source and the result on disk.
     */
    protected void loadAvatar(CourseEvaluate courseEvaluate) {
        Glide.with(AppContextHolder.getContext())
                .load(courseEvaluate.getAvatarPath())
                .centerCrop()
                .crossFade()
                .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
                .bitmapTransform(new ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(), ThemeManager.getThemeColor(R.attr.common_trans_black_40)), new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarView);
    }
}
