/*
 * Shows enrolled courses as fixed-size tiles in a horizontal list, followed by an "add course"
 * tile while fewer than five courses are enrolled. getItemCount decides whether that extra tile
 * exists, and getItemViewType places it right after the last course. onCreateViewHolder and
 * onBindViewHolder then choose the course or add layout by that type. Course tiles show a status
 * badge for free gifts, live lessons or a live lesson today and report taps to the
 * OnItemClickListener, while the add tile opens the lesson list screen.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gensee.utils.StringUtil;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyCourseHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<EnrolmentsCourse> courses;
    /**
     * Left at 0, so course tiles use type 0 and the add tile uses type 1.
     */
    private int courseViewType;
    private int addViewType = 1;
    private OnItemClickListener courseClickListener;

    public MyCourseHorizontalAdapter(Context context) {
        this.context = context;
        // Starting with an empty list lets getItemCount work before setData; the list then shows
        // only the add tile.
        this.courses = new ArrayList<>();
    }

    public void setData(List<EnrolmentsCourse> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.courseClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == courseViewType) {
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_main_my_course, parent, false));
        } else {
            return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_main_add_course, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CourseViewHolder) {
            CourseViewHolder viewHolder = (CourseViewHolder) holder;
            EnrolmentsCourse course = courses.get(position);
            viewHolder.titleText.setText(course.getCourseTitle());
            // The badge is hidden first so that a recycled tile shows none when no case below
            // applies.
            viewHolder.statusText.setVisibility(View.GONE);

            // Recommended courses take precedence: they get the free-gift label with no icon, and
            // their live status is not checked.
            if (course.isRecommend()) {
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_my_course_recommened));
                viewHolder.statusText.setCompoundDrawables(null, null, null, null);
                viewHolder.statusText.setText("免费赠送");
            } else {
                String courseLive = course.getCourseLive();
                if (!StringUtil.isEmpty(courseLive)) {
                    viewHolder.statusText.setCompoundDrawables(null, null, null, null);
                    // A live string containing the "living" text shows that label with the live
                    // icon on its right. Otherwise the badge appears only when the latest live
                    // time falls today, showing its hour and minute.
                    if (courseLive.contains(context.getString(R.string.text_key_living))) {
                        viewHolder.statusText.setVisibility(View.VISIBLE);
                        viewHolder.statusText.setText(context.getString(R.string.text_key_living));
                        viewHolder.statusText.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_my_course_recommened));
                        Drawable drawable = AppContextHolder.getAppContext().getResources().getDrawable(ThemeManager.getThemeResourceId(R.attr.icon_live_now));
                        // setCompoundDrawables draws only within the bounds set here, which use
                        // the minimum width and intrinsic height.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
                        viewHolder.statusText.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        String lastLiveTime = course.getLatestLiveTime();
                        if (!StringUtil.isEmpty(lastLiveTime) && TimeUtil.isToday(lastLiveTime)) {
                            viewHolder.statusText.setVisibility(View.VISIBLE);
                            String liveTime = TimeUtil.dateToString(DateUtil.format(lastLiveTime), "HH:mm");
                            viewHolder.statusText.setText(AppContextHolder.getString(R.string.today_live_time, liveTime));
                            viewHolder.statusText.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.color_bank_select));
                        }
                    }
                }
            }

            adjustItemSize(viewHolder.courseRoot);
            // A new listener is set on each bind and captures the bound position, so a tap reports
            // the position from bind time.
            viewHolder.courseRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    courseClickListener.onItemClick(view, position);
                }
            });
        } else {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            adjustItemSize(addViewHolder.addRoot);
            addViewHolder.addRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LessonListActivity.start(context);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = courses.size();
        // For example, 3 courses give 4 tiles with the add tile at position 3, while 5 or more
        // courses give exactly one tile per course.
        if (itemCount < 5) {
            //如果少于5个课程，列表末端需要有个添加的ICON
            itemCount = itemCount + 1;
        } else {
            //如果等于或大于5个，末端添加课程ICON会消失
            itemCount = courses.size();
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        // With no courses the only tile, position 0, is the add tile. Otherwise the position equal
        // to the course count is the add tile, and that position exists only below five courses.
        int myCourseSize = courses.size();
        //课程为0的时候显示添加栏
        if (myCourseSize == 0) {
            return addViewType;
        } else if (position == myCourseSize) {
            //不等于0，但遍历到末端的时候显示添加栏
            return addViewType;
        } else {
            //中间为课程视图
            return courseViewType;
        }
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout courseRoot;
        private TextView titleText;
        private TextView statusText;

        public CourseViewHolder(View itemView) {
            super(itemView);
            courseRoot = (RelativeLayout) itemView.findViewById(R.id.rl_coures_root);
            titleText = (TextView) itemView.findViewById(R.id.tv_course_title);
            statusText = (TextView) itemView.findViewById(R.id.tv_course_status);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout addRoot;

        public AddViewHolder(View itemView) {
            super(itemView);
            addRoot = (LinearLayout) itemView.findViewById(R.id.ll_add_root);
        }
    }

    /**
     * 为该itemView进行LayoutParam的调整
     */
    public void adjustItemSize(View itemView) {
        // Tiles are 38% of the first value from MixedUtils.getScreenDimention wide and 80 dp tall;
        // with 1080 pixels that is 410 pixels after truncation. The existing layout params are
        // changed in place, so the view must already have them, which inflating with the parent
        // provides.
        float screenWidth = MixedUtils.getScreenDimention(context)[0];
        int viewWidth = (int) (screenWidth * 0.38f);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = MixedUtils.dpToPx(context, 80.0f);
        layoutParams.width = viewWidth;
        itemView.setLayoutParams(layoutParams);
    }
}
