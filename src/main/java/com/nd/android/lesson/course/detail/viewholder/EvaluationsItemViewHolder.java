/*
 * Fills one row of a course's evaluation list from a CourseEvaluate. initView looks up the child
 * views once, and bindData writes the item's data into them: the optional additional comment, the
 * optional admin reply, the avatar, nickname, star score, date and main text. The optional parts
 * are shown or hidden on every bind, so a holder that is bound again keeps nothing from its
 * earlier item. The avatar is loaded separately through Glide in loadAvatar, which subclasses can
 * override.
 */
package com.nd.android.lesson.course.detail.viewholder;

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
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class EvaluationsItemViewHolder extends AbsViewHolder<CourseEvaluate> {

    private ImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private StarView scoreView;
    private TextView contentView;
    private RelativeLayout additionalLayout;
    private TextView additionalText;
    private TextView replyText;
    private View bottomLine;

    public EvaluationsItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        scoreView = (StarView) itemView.findViewById(R.id.sv_score);
        contentView = (TextView) itemView.findViewById(R.id.tv_content);
        additionalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_additonal_evaluate);
        additionalText = (TextView) itemView.findViewById(R.id.tv_additional_evaluate);
        replyText = (TextView) itemView.findViewById(R.id.tv_reply_content);
        bottomLine = itemView.findViewById(R.id.v_bottom_line);
    }

    @Override
    public void bindData(CourseEvaluate data, int position) {
        // The additional comment is passed as the argument to the additional_comment_tag string
        // resource. When there is no additional comment, only additionalLayout is set to GONE.
        if (data.isHasAddition()) {
            additionalLayout.setVisibility(View.VISIBLE);
            additionalText.setVisibility(View.VISIBLE);
            additionalText.setText(AppContextHolder.formatString(R.string.additional_comment_tag, data.getAdditionalContent()));
        } else {
            additionalLayout.setVisibility(View.GONE);
        }

        if (data.isHasExplain()) {
            replyText.setVisibility(View.VISIBLE);
            // The reply text is the admin_reply_content prefix followed by the explain content.
            // The span then colors characters 0 to 5 of that joined string with primary_color, so
            // the whole text must be at least six characters long or setSpan throws.
            String value = AppContextHolder.getString(R.string.admin_reply_content) + data.getExplainContent();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(AppContextHolder.getColor(R.color.primary_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyText.setText(spannableStringBuilder);

        } else {
            replyText.setVisibility(View.GONE);
        }

        loadAvatar(data);

        nameView.setText(data.getNickName());
        scoreView.setScore(0.0F);
        scoreView.setScore(data.getScore());
        // createTime is first converted by DateUtil.formatLong, and the result is passed with the
        // app context to TimeUtil.formatDate for display.
        dateView.setText(TimeUtil.formatDate(AppContextHolder.getContext(), DateUtil.formatLong(data.getCreateTime())));
        contentView.setText(data.getContent());
    }

    /**
     * Requests the image at avatarPath, center-cropped and then cut to a circle using Glide's
     * shared bitmap pool. A themed placeholder shows until the image arrives, and the image
     * cross-fades in. DiskCacheStrategy.ALL keeps both the source and the transformed image on
     * disk.
     */
    protected void loadAvatar(CourseEvaluate data) {
        Glide.with(AppContextHolder.getContext())
                .load(data.getAvatarPath())
                .centerCrop()
                .crossFade()
                .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
                .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarView);
    }
}
