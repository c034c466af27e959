/*
 * Adapter for the horizontal course tab list, giving each Course one of three layouts. A list with
 * exactly one entry uses the single layout. Otherwise the course whose id matches
 * UserStudyRecord's current course uses the current layout, and every other course uses the normal
 * layout. The adapter keeps the caller's list reference, so BankTabView refills that same list and
 * notifies. Normal tabs select a course on click, while current and single tabs scroll themselves
 * toward the center through the RecyclerView's CenterLayoutManager.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.select.CourseSelectManager;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.up591.android.R;

import java.util.List;

public class BankTabAdapter extends RecyclerView.Adapter {
    /**
     * View-type keys returned by getItemViewType and read back by createTabViewHolder.
     */
    private final int typeCurrent = 1;
    private final int typeNormal = 2;
    private final int typeSingle = 3;
    private Context context;
    private RecyclerView recyclerView;
    private List<Course> courses;

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AbsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    public BankTabAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    /**
     * CourseTabHolder needs this to reach the layout manager; until it is set, binding skips the
     * centering scroll.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public AbsViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        AbsViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Any type other than normal or single, which here means typeCurrent, falls through to the
        // current-bank layout. Single and current both use CourseTabHolder, which sets no click
        // listener.
        if (viewType == typeNormal) {
            View tabView = inflater.inflate(R.layout.layout_item_bank, parent, false);
            holder = new SelectedTabHolder(tabView);
        } else if (viewType == typeSingle) {
            View tabView = inflater.inflate(R.layout.layout_item_bank_single, parent, false);
            holder = new CourseTabHolder(tabView);
        } else {
            View tabView = inflater.inflate(R.layout.layout_item_current_bank, parent, false);
            holder = new CourseTabHolder(tabView);
        }

        return holder;
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(AbsViewHolder holder, int position) {
        if (position == courses.size()) {
            // 空的数据
            holder.bindData(null, position);
        } else {
            holder.bindData(courses.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // With one course the type is single whether or not it is current; for example, list [A]
        // with A current still gets typeSingle.
        if (courses.size() == 1) {
            // 只有一个题库时
            type = typeSingle;
        } else {
            Course course = courses.get(position);
            // The current course is read on every call, so tabs only switch layout after the
            // adapter is notified of a change.
            Course currentCourse = UserStudyRecord.getCurrentCourse();
            if (currentCourse == null) {
                type = typeNormal;
            } else {
                int id = currentCourse.getCourseId();
                // Matching is by course id, so a different Course object carrying the current id
                // still counts as current.
                if (course.getCourseId() == id) {
                    type = typeCurrent;
                } else {
                    type = typeNormal;
                }
            }
        }
        return type;
    }

    /**
     * Holder for non-current tabs in a multi-course list. Clicking the tab asks
     * CourseSelectManager to select that tab's course.
     */
    class SelectedTabHolder extends AbsViewHolder<Course> {
        private TextView titleText;
        private ImageView rightUpIcon;
        private LinearLayout tabLayout;
        private ImageView emptyIcon;

        public SelectedTabHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            titleText = (TextView) findChild(itemView, R.id.tv_bank_title);
            rightUpIcon = (ImageView) findChild(itemView, R.id.iv_right_up);
            tabLayout = (LinearLayout) findChild(itemView, R.id.ll_bank_tab);
            emptyIcon = (ImageView) findChild(itemView, R.id.iv_bank_empty);
        }

        @Override
        public void bindData(Course course, int position) {
            // 题库少于3个时，最后一项显示空题库图标
            if (courses.size() < 3) {
                // With two courses, position 1 shows the empty icon and position 0 hides it. With
                // three or more courses the icon stays hidden for every position.
                if (position == courses.size() - 1) {
                    emptyIcon.setVisibility(View.VISIBLE);
                } else {
                    emptyIcon.setVisibility(View.GONE);
                }
            } else {
                emptyIcon.setVisibility(View.GONE);
            }
            // Reset on every bind because holders are recycled. A course that is neither exclusive
            // nor priced above 0 keeps the badge invisible.
            rightUpIcon.setVisibility(View.INVISIBLE);
            titleText.setText(course.getTitle());
            // The lambda captures this bind's course, so a recycled holder clicks through to
            // whatever course was bound last.
            tabLayout.setOnClickListener(view -> {
                onTabClick(course, view);
            });
            // The exclusive check comes first, so an exclusive course that also has a price shows
            // only the exclusive badge.
            if (course.getBankType() == 1) {
                // 专享
                rightUpIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_bank_exclusive_orange));
                rightUpIcon.setVisibility(View.VISIBLE);
            } else if (course.getDisPrice() > 0) {
                // 付费
                rightUpIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_bank_pay_orange));
                rightUpIcon.setVisibility(View.VISIBLE);
            }
        }

        private void onTabClick(Course course, View view) {
            CourseSelectManager.INSTANCE.selectCourse(course, false);
        }
    }

    /**
     * Holder for the current and single layouts. It uses the same empty-icon and badge rules as
     * SelectedTabHolder but with red drawables instead of orange, and has no click handling. Each
     * bind also scrolls to its own position.
     */
    class CourseTabHolder extends AbsViewHolder<Course> {
        private TextView titleText;
        private ImageView rightUpIcon;
        private ImageView emptyIcon;

        public CourseTabHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            titleText = (TextView) findChild(itemView, R.id.tv_bank_title);
            rightUpIcon = (ImageView) findChild(itemView, R.id.iv_right_up);
            emptyIcon = (ImageView) findChild(itemView, R.id.iv_bank_empty);
        }

        @Override
        public void bindData(Course course, int position) {
            // 题库少于3个时，最后一项显示空题库图标
            if (courses.size() < 3) {
                if (position == courses.size() - 1) {
                    emptyIcon.setVisibility(View.VISIBLE);
                } else {
                    emptyIcon.setVisibility(View.GONE);
                }
            } else {
                emptyIcon.setVisibility(View.GONE);
            }

            rightUpIcon.setVisibility(View.INVISIBLE);
            titleText.setText(course.getTitle());
            // Every bind of this holder starts a smooth scroll that centers the tab with
            // CenterSmoothScroller's offset. The instanceof check skips the scroll for any other
            // layout manager.
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof BankTabView.CenterLayoutManager) {
                BankTabView.CenterLayoutManager layoutManager = (BankTabView.CenterLayoutManager) recyclerView.getLayoutManager();
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
            }
            if (course.getBankType() == 1) {
                // 专享
                rightUpIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_bank_exclusive_red));
                rightUpIcon.setVisibility(View.VISIBLE);
            } else if (course.getDisPrice() > 0) {
                // 付费
                rightUpIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_bank_pay_red));
                rightUpIcon.setVisibility(View.VISIBLE);
            }
        }

    }
}
