/*
 * Adapter for the "my courses" list, which mixes course rows, purchased-book rows and a footer.
 * getItemViewType reads each TypedItem's type, and createHolder maps type 2 to a course row, 3 to
 * a book row and 4 to the footer. bindHolder then passes each item's data to the holder's
 * bindData. The item-click listener is read when a holder is constructed, so
 * setOnItemClickListener has to be called before rows are created. Course rows also build a nested
 * horizontal adapter of teacher avatars, and they read neighbouring item types to decide whether
 * to draw their dividers.
 */
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gensee.utils.StringUtil;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.TypedItem;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.MyBook;
import com.nd.android.lesson.model.MyCourseItem;
import com.nd.android.lesson.util.CatalogItemConverter;
import com.nd.android.lesson.view.evaluate.CommentEditActivity;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyCoursesAdapter extends RecyclerView.Adapter {

    /**
     * Items as returned by CatalogItemConverter.convert in setItems, not necessarily the list the
     * caller passed in.
     */
    private List<TypedItem> items;
    private Context context;
    /**
     * Row click callback. Each holder checks it once, in its constructor.
     */
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder comes from createHolder, which only ever creates AbsViewHolder subclasses, so
        // the cast matches the holders this adapter makes.
        bindHolder((AbsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyCoursesAdapter(Context context, List<TypedItem> items) {
        // setItems runs before context is assigned. It only converts the list, so the order has no
        // effect here.
        setItems(items);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<TypedItem> items) {
        // Replacing the list does not call any notify method, so the caller must refresh the
        // RecyclerView after changing items.
        this.items = CatalogItemConverter.convert(items);
    }

    /**
     * Inflates the layout for the type and wraps it in the matching holder. A type other than 2, 3
     * or 4, such as the -1 from getItemViewType, leaves holder null and null is returned.
     */
    public AbsViewHolder createHolder(ViewGroup parent, int viewType) {
        AbsViewHolder holder = null;
        View root;
        switch (viewType) {
            case 4:
                root = LayoutInflater.from(context).inflate(R.layout.list_item_my_course_footer, parent, false);
                holder = new FooterViewHolder(root);
                break;
            case 2:
                root = LayoutInflater.from(context).inflate(R.layout.list_item_my_course, parent, false);
                holder = new CourseViewHolder(root);
                break;
            case 3:
                root = LayoutInflater.from(context).inflate(R.layout.list_item_my_book, parent, false);
                holder = new MyBookViewHolder(root);
                break;
        }

        return holder;
    }

    public void bindHolder(AbsViewHolder vh, int position) {
        // Passes the item's payload, which the holder casts to its own data type, together with
        // the adapter position.
        vh.bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An index outside the list makes get throw IndexOutOfBoundsException. Returning -1
        // instead lets CourseViewHolder ask for the type of position + 1 on the last row without
        // crashing.
        try {
            return this.items.get(position).getType();
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
     * Footer row. It has no views to find and no data to show.
     */
    class FooterViewHolder extends AbsViewHolder<Integer> {

        public FooterViewHolder(View root) {
            super(root);
        }

        @Override
        protected void initView(View root) {

        }

        @Override
        public void bindData(Integer data, int dataPosition) {

        }
    }

    /**
     * Row for a purchased book: title, subtitle, a cover with a dark overlay and rounded corners,
     * and an evaluate button whose look depends on whether the book has already been evaluated.
     */
    class MyBookViewHolder extends AbsViewHolder<MyBook> {
        private ImageView cover;
        private TextView titleView;
        private TextView subtitleView;
        private TextView evaluateButton;

        public MyBookViewHolder(View view) {
            super(view);
            // Captures the listener at construction time, and getAdapterPosition is read at click
            // time, so the current position is reported even after items shift.
            if (itemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }

        @Override
        protected void initView(View view) {
            cover = (ImageView) findChild(view, R.id.iv_book_icon);
            titleView = (TextView) findChild(view, R.id.tv_book_title);
            subtitleView = (TextView) findChild(view, R.id.tv_book_des);
            evaluateButton = (TextView) findChild(view, R.id.tv_add_evaluate);
            findChild(view, R.id.rl_order_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public void bindData(final MyBook book, int dataPosition) {
            // The MyBook getter names are used exactly as they are declared.
            titleView.setText(book.getCourseTitle());
            subtitleView.setText(book.getSubTiltle());
            updateEvaluateButton(book);
            List<Cover> covers = book.getCourseCovers();
            // Uses the URL of the first cover. An empty URL is passed when the cover list is null
            // or empty.
            String url = "";
            if (covers != null && covers.size() > 0) {
                url = covers.get(0).getUrl();
            }
            loadCover(url);
        }

        /**
         * Re-styles the button and replaces its click listener on every bind, because recycled
         * holders keep the previous book's state. Both branches open CommentEditActivity for the
         * book's course id, and only the text, text colour and background differ.
         */
        private void updateEvaluateButton(final MyBook book) {
            if (book.isHasEvaluate()) {
                evaluateButton.setText("\u6211\u7684\u8bc4\u4ef7");
                evaluateButton.setTextColor(ThemeManager.getThemeColor(R.attr.black_54_gray_54));
                evaluateButton.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_btn_my_evaluate));
                evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentEditActivity.start(context, book.getCoursId(), null);
                    }
                });
            } else {
                evaluateButton.setText("\u5199\u8bc4\u4ef7");
                evaluateButton.setTextColor(ThemeManager.getThemeColor(R.attr.primary_textcolor));
                evaluateButton.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_btn_add_evaluate));
                evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentEditActivity.start(context, book.getCoursId(), null);
                    }
                });
            }
        }

        /**
         * Loads the image centre-cropped, with a themed placeholder, through a colour-filter
         * overlay and then rounded corners of radius 4 with margin 0. Images are cached on disk
         * for both source and result.
         */
        private void loadCover(String url) {
            Glide.with(AppContextHolder.getAppContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_common_course))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .bitmapTransform(
                            new ColorFilterTransformation(Glide.get(AppContextHolder.getAppContext()).getBitmapPool(), ThemeManager.getThemeColor(R.attr.common_trans_black_40)),
                            new RoundedCornersTransformation(Glide.get(AppContextHolder.getAppContext()).getBitmapPool(), 4, 0))
                    .into(cover);
        }
    }

    /**
     * Row for an enrolled course: title, optional subtitle, live tag, a status line, an offline
     * shadow, up to four teacher avatar slots and dividers.
     */
    class CourseViewHolder extends AbsViewHolder<MyCourseItem> {
        private TextView titleView;
        private TextView subtitleView;
        private TextView liveTagView;
        private TextView liveInfoView;
        private RecyclerView teacherList;
        private LinearLayout liveLayout;
        private View offlineShadow;
        private View line1;
        private View divider;
        private View line2;

        /**
         * Sets up the same position-based row click as MyBookViewHolder, and it also only applies
         * when the listener was set before this holder was created.
         */
        public CourseViewHolder(View view) {
            super(view);
            if (itemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }

        @Override
        protected void initView(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_course_title);
            subtitleView = (TextView) root.findViewById(R.id.tv_subtitle);
            liveTagView = (TextView) root.findViewById(R.id.tv_live_tag);
            liveInfoView = (TextView) root.findViewById(R.id.tv_live_info);
            teacherList = (RecyclerView) root.findViewById(R.id.rv_teacher);
            liveLayout = (LinearLayout) root.findViewById(R.id.ll_live);
            offlineShadow = root.findViewById(R.id.view_off_line_shadow);

            line1 = root.findViewById(R.id.line1);
            divider = root.findViewById(R.id.divider);
            line2 = root.findViewById(R.id.line2);
        }

        @Override
        public void bindData(MyCourseItem data, int dataPosition) {
            titleView.setText(data.getCourseTitle());
            // An empty or null subtitle hides the view, so the title row stands alone.
            if (TextUtils.isEmpty(data.getSubTitle())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(data.getSubTitle());
            }

            // Any liveType other than 0 shows the live tag.
            if (data.getLiveType() == 0) {
                liveTagView.setVisibility(View.GONE);
            } else {
                liveTagView.setVisibility(View.VISIBLE);
            }
            String courseLive = data.getCourseLive();
            // Records whether one of the live-related branches has filled the status line, so the
            // last-study fallback below is skipped.
            boolean liveSet = false;

            // Status line priority: a live-now marker, then a live session later today, then the
            // last studied resource, then a start-study prompt. An empty courseLive skips straight
            // to the fallbacks.
            if (!TextUtils.isEmpty(courseLive)) {
                // Matches when courseLive contains the localized "living" string anywhere in it,
                // not only when it equals that string.
                if (courseLive.contains(context.getString(R.string.living))) {
                    liveInfoView.setText(R.string.living);
                    liveInfoView.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getThemeResourceId(R.attr.ic_live_now), 0, 0, 0);
                    liveInfoView.setTextColor(ThemeManager.getThemeColor(R.attr.price_orange));
                    liveSet = true;
                } else {
                    // Only checked when the course is not live now, and only when latestLiveTime
                    // is non-empty and falls on today. The time is then reformatted to HH:mm, for
                    // example "19:30", and put into the today_live_time string.
                    if (!StringUtil.isEmpty(data.getLatestLiveTime()) && TimeUtil.isToday(data.getLatestLiveTime())) {
                        String time = TimeUtil.dateToString(DateUtil.format(data.getLatestLiveTime()), "HH:mm");
                        liveInfoView.setText(context.getString(R.string.today_live_time, time));
                        liveInfoView.setTextColor(ThemeManager.getThemeColor(R.attr.color_primary_color_dark_blue));
                        // Clears the live icon that an earlier bind of this recycled view may have
                        // set.
                        liveInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        liveSet = true;
                    }
                }
            }

            // Both fallbacks reset the colour and clear the drawable, because the view may still
            // carry live styling from a previous row.
            if (!liveSet) {
                if (data.getUserLastView() != null) {
                    liveInfoView.setText(String.format(context.getString(R.string.plt_course_detail_last_study), data.getUserLastView().getResTitle()));
                    liveInfoView.setTextColor(ThemeManager.getThemeColor(R.attr.color_black38));
                    liveInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    liveInfoView.setTextColor(ThemeManager.getThemeColor(R.attr.color_black38));
                    liveInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    liveInfoView.setText(context.getString(R.string.start_study));
                }
            }

            // The shadow appears only when the course has no downloaded resource and the device
            // has no network connection. Either one keeps the row looking available.
            if (data.isHasDownResource() || CommonUtils.isNetworkConnected(MyCoursesAdapter.this.context)) {
                offlineShadow.setVisibility(View.GONE);
            } else {
                offlineShadow.setVisibility(View.VISIBLE);
            }

            if (data.getTeachers() != null && !data.getTeachers().isEmpty()) {
                List<MyCourseItem.Teacher> teachers = data.getTeachers();
                // show at most three avatars, followed by a "more" item
                if (teachers.size() > 3) {
                    // subList is a view of the item's own list, so the first three teachers are
                    // copied first, and the extra blank Teacher is added to the copy rather than
                    // to the course's data. For example, 5 teachers give 4 entries: three real
                    // teachers and a placeholder at index 3.
                    teachers = new ArrayList<>(teachers.subList(0, 3));
                    teachers.add(new MyCourseItem.Teacher());
                }
                teacherList.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are attached on every bind, so a recycled row
                // never keeps the previous course's teachers.
                teacherList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                teacherList.setAdapter(new TeacherAdapter(teachers));
            } else {
                teacherList.setVisibility(View.GONE);
            }

            // Dividers are hidden when the next item is the footer (type 4) or when this is the
            // last item. For example, with 5 items and dataPosition 4, position 5 is out of range,
            // getItemViewType returns -1 and 4 + 1 == 5 holds, so the dividers are hidden.
            if (MyCoursesAdapter.this.getItemViewType(dataPosition + 1) == 4 ||
                    getItemCount() == dataPosition + 1) {
                hideDividers();
            } else {
                showDividers();
            }


        }

        private void showDividers() {
            line1.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }

        private void hideDividers() {
            line1.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        /**
         * Horizontal adapter for one course's teacher avatars. It has a single view type, and the
         * entry at index 3 is drawn as a "more" icon.
         */
        class TeacherAdapter extends RecyclerView.Adapter {
            private List<MyCourseItem.Teacher> teachers;

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((TeacherViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            public TeacherAdapter(List<MyCourseItem.Teacher> teacherList) {
                // The list is passed through CatalogItemConverter.convert, the same as the outer
                // items.
                this.teachers = CatalogItemConverter.convert(teacherList);
            }

            public TeacherViewHolder createHolder(ViewGroup parent, int viewType) {
                // viewType is ignored because every entry uses the avatar layout. The outer
                // adapter's context is used for inflation.
                View root = LayoutInflater.from(context).inflate(R.layout.list_item_user_avatar, parent, false);
                return new TeacherViewHolder(root);
            }

            public void bindHolder(TeacherViewHolder vh, int position) {
                vh.bindData(teachers.get(position), position);
            }

            @Override
            public int getItemCount() {
                return teachers == null ? 0 : teachers.size();
            }

            class TeacherViewHolder extends AbsViewHolder<MyCourseItem.Teacher> {
                private ImageView avatar;

                public TeacherViewHolder(View view) {
                    super(view);
                }

                @Override
                protected void initView(View root) {
                    avatar = (ImageView) root.findViewById(R.id.iv_avatar);
                }

                @Override
                public void bindData(final MyCourseItem.Teacher teacher, int dataPosition) {
                    // Index 3 is the slot that gets the placeholder Teacher added when a course
                    // has more than three teachers. Here it shows the themed "more" icon and the
                    // teacher's data is not read.
                    if (dataPosition == 3) {
                        avatar.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_teacher_more));

                    } else {
                        // Loads the avatar cropped to a circle, with a themed default-head
                        // placeholder, and caches it on disk for both source and result.
                        Glide.with(context)
                                .load(teacher.getAvatarUrl())
                                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                                .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(avatar);
                    }
                }
            }
        }
    }
}
