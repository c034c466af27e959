/*
 * Feeds a RecyclerView from a flat list of ListItem rows, where type 0 rows carry a date string
 * and other rows a LiveCourseSchedules. getItemViewType reports each row's type,
 * createItemViewHolder inflates the matching holder, and bindItem hands the row's data to that
 * holder's bindData. The holders share the adapter's list and listener: a course row looks at the
 * next row to decide on its divider, and its click reports the adapter position to the listener
 * from setOnItemClickListener. setItems swaps the list, while appendItems adds into the current
 * one.
 */
package com.nd.android.lesson.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.Teacher;
import com.nd.android.lesson.view.base.ListItem;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and not copied, so appendItems adds into whichever list was passed to the
     * constructor or to setItems; that list must be mutable.
     */
    private List<ListItem> items;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Replaces every row at once and redraws the whole list, so it suits a first page or a refresh
     * rather than adding rows.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // Every holder built by createItemViewHolder is an AbsViewHolder, so this cast holds for
        // any holder this adapter created.
        AbsViewHolder holder = (AbsViewHolder) v;
        bindItem(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener ) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LiveListAdapter(List<ListItem> datas, Context context) {
        this.items = datas;
        this.context = context;
    }

    /**
     * Takes the old size before adding, so the reported range starts right after the existing
     * rows; for example, 12 rows plus 8 new ones reports an insert at positions 12 to 19.
     */
    public void appendItems(List<ListItem> items) {
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public ListItem getItem(int position){
        return items.get(position);
    }


    /**
     * The view type is the ListItem type returned by getItemViewType; each layout is inflated with
     * the parent for its layout params but not attached, since RecyclerView attaches rows itself.
     */
    public AbsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // view type 0 is a date header, anything else a live course item
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_live_date_header_item, parent, false);
            return  new DateHeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_live_item, parent, false);
            return new LiveItemViewHolder(view);
        }
    }

    public void bindItem(AbsViewHolder holder, int position) {
         // Passes the row's raw data to the holder; the data must match the holder's generic type
         // (String for headers, LiveCourseSchedules for courses), or the typed bindData fails with
         // a ClassCastException.
         holder.bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Shows one live course: chapter and course titles, a status line with a matching colour and
     * icon, a divider, and up to four teacher avatars.
     */
    class LiveItemViewHolder extends AbsViewHolder<LiveCourseSchedules> {

        View v_line_below;

        ImageView iv_live_icon;

        TextView tv_live_status;

        TextView tv_chapter_name;

        TextView tv_course_name;

        LinearLayout ll_teacher_photo_contain;

        public LiveItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View v) {
            v_line_below = v.findViewById(R.id.v_line_below);
            iv_live_icon = (ImageView) v.findViewById(R.id.iv_live_icon);
            tv_live_status = (TextView) v.findViewById(R.id.tv_live_status);
            tv_chapter_name = (TextView) v.findViewById(R.id.tv_chapter_name);
            tv_course_name = (TextView) v.findViewById(R.id.tv_course_name);
            ll_teacher_photo_contain = (LinearLayout) v.findViewById(R.id.ll_teacher_photo_contain);
            // Reports getAdapterPosition at click time rather than the position from binding, so
            // it stays right after rows are inserted; onItemClickListener must be set by the time
            // a row is clicked.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }




        @Override
        public void bindData(LiveCourseSchedules course, int position) {

            tv_chapter_name.setText(course.getCatalogTitle());
            tv_course_name.setText(course.getTitle());

            String liveStatusText;
            int liveStatusColor;
            int iconResId;

            if("今天".equals(course.getLiveDate())){
                String currentInfo = course.getCurrentInfo();
                if(currentInfo.contains("正在直播")){
                    long servertime = AssistSession.getInstance().getServerTime();
                    long beginTime = TimeUtil.parseJavaServerTime(course.getBeginTime());
                    // Duration is in minutes and converted to milliseconds; a 90 minute course
                    // beginning at 10:00 counts as ended at any server time after 11:30. The
                    // fragment's click handler reads the liveEnding flag set here and opens the
                    // course instead of the room.
                    if (beginTime + course.getDuration() * 60 * 1000 < servertime) {
                        course.setLiveEnding(true);
                        liveStatusText = context.getString(R.string.text_key_live_finish);
                        liveStatusColor = R.attr.common_black_38_gray_16;
                        iconResId = R.attr.ic_live_tomorrow;
                    } else {
                        liveStatusText = "正在直播";
                        liveStatusColor = R.attr.notice_orange;
                        iconResId =  R.attr.ic_live_now;
                    }
                }else{
                    liveStatusText = course.getLiveTime();
                    liveStatusColor = R.attr.color_primary_color_dark_blue;
                    iconResId =  R.attr.ic_live_today;
                }
            }else{
                liveStatusText = course.getLiveTime();
                liveStatusColor = R.attr.common_black_38_gray_16;
                iconResId =  R.attr.ic_live_tomorrow;
            }
            tv_live_status.setText(liveStatusText);
            // The colour and icon values are theme attributes, so ThemeManager resolves them for
            // the current theme before they are applied.
            tv_live_status.setTextColor(ThemeManager.getThemeColor(liveStatusColor));
            iv_live_icon.setImageResource(ThemeManager.getThemeResourceId(iconResId));

            // no divider below the last item or above a date header
            if(position == getItemCount()-1 || items.get(position+1).getType() == 0){
                v_line_below.setVisibility(View.GONE);
            }else{
                v_line_below.setVisibility(View.VISIBLE);
            }
            showTeachers(course.getTeachers());

        }

        /**
         * Rebuilds the avatar strip on each bind because holders are recycled. At most four 28dp
         * views are added, each after the first with a 5dp left margin. With four or more teachers
         * the fourth slot shows a themed 'more' icon instead of a photo: six teachers give three
         * photos plus the icon, and two teachers give two photos.
         */
        protected void showTeachers(List<Teacher> teachers){
            ll_teacher_photo_contain.removeAllViews();
            for (int i = 0; i < teachers.size() && i < 4; i++) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(MixedUtils.dpToPx(context, 28.0F),
                                MixedUtils.dpToPx(context, 28.0F));
                if (i != 0)
                    layoutParams.leftMargin = MixedUtils.dpToPx(context, 5.0F);
                view.setLayoutParams(layoutParams);
                if (i == 3) {
                    view.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_teacher_more));
                } else {
                    // Each photo is loaded with Glide, centre-cropped, tinted with a themed
                    // translucent colour filter and cut to a circle, with a themed placeholder
                    // while loading and disk caching for both source and result.
                    Glide.with(AppContextHolder.getContext())
                            .load(teachers.get(i).getLogo())
                            .centerCrop()
                            .crossFade()
                            .bitmapTransform(
                                    new jp.wasabeef.glide.transformations.ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(),ThemeManager.getThemeColor(R.attr.common_trans_black_40)),
                                    new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                            .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
                }
                ll_teacher_photo_contain.addView(view);
            }
        }


    }

    /**
     * Shows a date heading. A text containing '-' has each dash turned into 月 and 日 appended, so
     * 03-15 becomes 03月15日, while a text such as 今天 is shown unchanged.
     */
    class DateHeaderViewHolder extends AbsViewHolder<String> {

        TextView tv_live_date;

        RelativeLayout rl_date_space;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View v) {
            tv_live_date = (TextView) v.findViewById(R.id.tv_live_date);
            rl_date_space = (RelativeLayout) v.findViewById(R.id.rl_date_space);
        }

        @Override
        public void bindData(String dateText, int position) {
            String text;
            if(dateText.contains("-")){
                text = dateText.replaceAll("-","月")+"日";
            }else{
                text = dateText;
            }
            tv_live_date.setText(text);
            if(position == 0){ //第一个位置的小标题不需要空白padding间隔
                rl_date_space.setVisibility(View.GONE);
            }else{
                rl_date_space.setVisibility(View.VISIBLE);
            }
        }

    }



}
