/*
 * Binds live-course schedules into rows and shows at most maxVisibleCount (three) of them.
 * setSchedules replaces the held list and redraws. onBindViewHolder picks each row's status text,
 * background and icon from the schedule type, its date text and whether it is live now. Row taps
 * go through the view holder to the OnItemClickListener set by the owner, which receives the
 * adapter position.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课Adapter
 */
public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Holds the adapter's own list, which setSchedules fills by copying the caller's items, so
     * later changes to the caller's list do not reach it.
     */
    private List<LiveCourseSchedules> liveSchedules = new ArrayList<>();

    //最多可展示几条记录
    private int maxVisibleCount = 3;

    /**
     * Must be set before any row is clicked, because the holder calls it without a null check.
     */
    private OnItemClickListener itemClickListener;

    public LiveAdapter(Context context) {
        this.context = context;
    }

    public void setSchedules(List<LiveCourseSchedules> schedules) {
        // The list is replaced, not merged, and notifyDataSetChanged redraws every row.
        liveSchedules.clear();
        liveSchedules.addAll(schedules);
        notifyDataSetChanged();
    }
    
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_classroom_live_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //文字描述，背景，图标
        String liveStatus = "";
        // These hold theme attribute ids. Every branch below sets both of them before they are
        // resolved through ThemeManager at the end.
        int bg = 0;
        int img = 0;

        LiveCourseSchedules liveItem = liveSchedules.get(position);
        LiveViewHolder viewHolder = (LiveViewHolder) holder;
        //去掉第一条的上边线
        if (position == 0) {
        	viewHolder.lineAbove.setVisibility(View.INVISIBLE);
        } else {
        	viewHolder.lineAbove.setVisibility(View.VISIBLE);
        }
        //去掉最后一条的下边线
        if (position == getItemCount() - 1) {
        	viewHolder.lineBelow.setVisibility(View.INVISIBLE);
        } else {
        	viewHolder.lineBelow.setVisibility(View.VISIBLE);
        }
        //展示免费标签
        if (liveItem.isLiveFree()) {
        	viewHolder.freeTagText.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.freeTagText.setVisibility(View.INVISIBLE);
        }
        //章节名称
        viewHolder.chapterNameText.setText(liveItem.getCatalogTitle());
        //课程名称
        viewHolder.courseNameText.setText(liveItem.getTitle());
        viewHolder.userCountText.setVisibility(View.GONE);
        
        String liveDate = liveItem.getLiveDate();
        // Gravity is reset to left on each bind so that a recycled holder centred for a live-now
        // or replay row does not keep that alignment.
        viewHolder.liveStatusText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        
        //标签类型：直播
        if (liveItem.getType() == 0) { 
            //直播
            if ("今天".equals(liveDate)) {
                //1W以上的数字，最多展示1位小数有效位
                int watchCount = liveItem.getWatchCount();
                String displayCount;
                if (watchCount < 10000) {
                    displayCount = String.valueOf(watchCount);
                } else {
                    displayCount = CommonUtils.formatNumber(watchCount / 10000d, 1);
                }
                //正在直播
                if (liveItem.getCurrentInfo().contains(context.getString(R.string.text_key_living))) {
                    // Live now means currentInfo contains the living key text; such a row is
                    // centred and gets the live-now background and icon.
                    liveStatus = context.getString(R.string.text_living);
                    int color = R.attr.notice_orange;
                    bg = R.attr.bg_live_now;
                    img = R.attr.ic_live_now;
                    viewHolder.liveStatusText.setGravity(Gravity.CENTER);
                } else {//今天其他时间类型
                    liveStatus = context.getString(R.string.today) + liveItem.getLiveTime();
                    int color = R.attr.color_primary_color_dark_blue;
                    bg = R.attr.bg_live_today;
                    img = R.attr.ic_live_today;
                }
                
            } else if (!liveDate.contains("-")) {
                //非今日且日期不含“-”
                liveStatus = liveDate + liveItem.getLiveTime();
                int color = R.attr.common_black_38_gray_16;
                img = R.attr.ic_live_tomorrow;
                bg = R.attr.bg_live_otherday;
                
            } else if (liveDate.contains("-")) {
                // A hyphenated date shows the second hyphen-separated part plus "日", then the
                // time; e.g. "A-B" gives "B日". If nothing follows the hyphen, the split has one
                // part and the status stays empty.
                String[] dates = liveDate.split("-");
                if (dates.length > 1) {
                    liveStatus = dates[1] + "日" + liveItem.getLiveTime();
                }
                int color = R.attr.common_black_38_gray_16;
                img = R.attr.ic_live_tomorrow;
                bg = R.attr.bg_live_otherday;
            }
        } else{//重播
            // Any non-zero type is treated as a replay and styled like a live-now row.
            liveStatus = context.getString(R.string.text_key_hote_play);
            bg = R.attr.bg_live_now;
            img = R.attr.ic_live_now;
            viewHolder.liveStatusText.setGravity(Gravity.CENTER);
        }
        
        viewHolder.liveStatusText.setText(liveStatus);
        // Attribute ids are resolved through the current theme into resource ids before they are
        // applied.
        viewHolder.liveStatusText.setBackgroundResource(ThemeManager.getThemeResourceId(bg));
        viewHolder.liveIcon.setImageResource(ThemeManager.getThemeResourceId(img));
    }

    /**
     * Caps the row count at maxVisibleCount: 5 schedules give 3 rows, 2 give 2, and none gives 0.
     */
    @Override
    public int getItemCount() {
        //最多展示 maxVisibleCount 条记录
        return liveSchedules.size() < maxVisibleCount ? liveSchedules.size() : maxVisibleCount;
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {

        private ImageView liveIcon;
        private TextView liveStatusText;
        private TextView userCountText;
        private TextView chapterNameText;
        private TextView courseNameText;
        private TextView freeTagText;
        private RelativeLayout liveRoot;
        private View lineAbove;
        private View lineBelow;

        public LiveViewHolder(View itemView) {
            super(itemView);
            liveRoot = (RelativeLayout) itemView.findViewById(R.id.rl_live_root);
            lineAbove = itemView.findViewById(R.id.v_line_above);
            lineBelow = itemView.findViewById(R.id.v_line_below);
            liveIcon = (ImageView) itemView.findViewById(R.id.iv_live_icon);
            liveStatusText = (TextView) itemView.findViewById(R.id.tv_live_status);
            userCountText = (TextView) itemView.findViewById(R.id.tv_live_user_count);
            chapterNameText = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            courseNameText = (TextView) itemView.findViewById(R.id.tv_course_name);
            freeTagText = (TextView) itemView.findViewById(R.id.tv_free_tag);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is skipped, so taps on a row that is being removed or is not yet
                    // laid out never reach the listener.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
