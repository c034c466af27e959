/*
 * Adapter for a flat list of chapter and lesson-resource rows, built from TypedItem entries run
 * through CatalogItemConverter. View type 0 holds a Chapter and type 1 a LessonResource. Chapter
 * rows show the title and, unless saleType is 1, a free label or a price. Resource rows show a
 * connector line chosen from their neighbours' types, plus a type label and a date, duration or
 * page count. Clicks on both kinds of row end in onChapterClick, which posts an EventBus event; a
 * resource reaches it through the chapter that shares its catalog id.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.util.CatalogItemConverter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.video.engine.util.TimeFormatter;

import java.text.ParseException;
import java.util.List;

/**
 * 功能：课程详情 Adapter
 */

public class CourseDetailSubCatalogAdapter extends RecyclerView.Adapter {


    /**
     * A value of 1 hides every price label on chapter rows. After setSaleType the caller must
     * notify the adapter so that visible rows are rebound.
     */
    private int saleType;
    private Context context;
    /**
     * The list every position refers to; it is the converter's result.
     */
    private List<TypedItem> items;


    public CourseDetailSubCatalogAdapter(Context context, List<TypedItem> items, int saleType) {
        this.items = CatalogItemConverter.convert(items);
        this.saleType = saleType;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AbsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    /**
     * Only view types 0 and 1 get a holder; any other type, including the -1 from getItemViewType,
     * returns null.
     */
    public AbsViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.item_not_signed_catalog_chapter, parent, false);
                return new ChapterViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_not_signed_catalog_resource, parent, false);
                return new ResourceViewHolder(view);

            default:
                return null;
        }
    }

    public void bindHolder(AbsViewHolder holder, int position) {
        holder.bindData(items.get(position).getData(),position);
    }

    /**
     * An out-of-range position yields -1 instead of throwing. ResourceViewHolder relies on this
     * when it asks about position - 1 for the first row and position + 1 for the last, so a
     * missing neighbour counts like a non-chapter one.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            return items.get(position).getType();
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items == null) ? 0 : items.size();
    }

    private class ChapterViewHolder extends AbsViewHolder<Chapter> {

        private View itemView;
        private TextView titleView;
        private TextView freeView;
        private TextView priceView;

        private View gradientHalf;   //渐变线1/2
        private View gradientFull;   //渐变线2/2

        public ChapterViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initView(View rootView) {
            titleView = (TextView) rootView.findViewById(R.id.tv_catalog_chapter);
            freeView = (TextView) rootView.findViewById(R.id.tv_free);
            priceView = (TextView) rootView.findViewById(R.id.tv_price);

            gradientHalf = rootView.findViewById(R.id.gradient_half);
            gradientFull = rootView.findViewById(R.id.gradient_full);
            this.itemView = rootView;
        }

        @Override
        public void bindData(Chapter item, int position) {
            titleView.setText(item.getTitle());
            // With sale type 1, chapters show no price information at all.
            if (saleType == 1) {
                freeView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
            } else {
                if (item.getPrice() == 0) {
                    freeView.setVisibility(View.VISIBLE);
                    priceView.setVisibility(View.GONE);
                } else {
                    freeView.setVisibility(View.GONE);
                    priceView.setVisibility(View.VISIBLE);
                    // The price is held in hundredths of the shown amount: 1990 becomes 19.9f,
                    // whose string passes through subZeroAndDot before it fills the rmb_ string.
                    priceView.setText(AppContextHolder.getFormattedString(R.string.rmb_, CommonUtils.subZeroAndDot("" + item.getPrice() / 100f)));
                }
            }
            // Both gradient lines are always hidden, here and in resource rows.
            gradientHalf.setVisibility(View.GONE);
            gradientFull.setVisibility(View.GONE);


            // The click listener is replaced on every bind, so a recycled row never acts on the
            // previous chapter.
            itemView.setOnClickListener(view -> onChapterClick(item, view));
        }

        private void onChapterClick(Chapter chapter, View view) {
            CourseDetailSubCatalogAdapter.this.onChapterClick(chapter);
        }
    }

    /**
     * A chapter with hasBuy 1 posts nothing. Otherwise a priced chapter posts
     * EVENT_ON_CLICK_COURSE_CHAPTER and a zero-price one posts EVENT_ON_CLICK_COURSE_FREE_CHAPTER.
     * Whatever subscribes on EventBus does the handling.
     */
    private void onChapterClick(Chapter chapter) {
        if (chapter.getHasBuy() == 1) {
            return;
        }
        if (chapter.getPrice() != 0) {
            EventBus.post("EVENT_ON_CLICK_COURSE_CHAPTER");
        } else {
            EventBus.post("EVENT_ON_CLICK_COURSE_FREE_CHAPTER");
        }
    }

    private class ResourceViewHolder extends AbsViewHolder<LessonResource> {

        private View itemView;
        private TextView titleView;
        private TextView typeView;
        private TextView contentView;

        private View gradientHalf;   //渐变线1/2
        private View gradientFull;   //渐变线2/2

        private View fullView;
        private View topView;
        private View bottomView;
        private View middleView;

        private ImageView liveIcon;


        public ResourceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        protected void initView(View rootView) {
            titleView = (TextView) rootView.findViewById(R.id.tv_chapter_name);
            liveIcon = (ImageView) rootView.findViewById(R.id.iv_live);

            typeView = (TextView) rootView.findViewById(R.id.tv_chapter_resource_type);
            contentView = (TextView) rootView.findViewById(R.id.tv_chapter_resource_content);

            gradientHalf = rootView.findViewById(R.id.gradient_half);
            gradientFull = rootView.findViewById(R.id.gradient_full);

            fullView = rootView.findViewById(R.id.v_full);
            topView = rootView.findViewById(R.id.v_top);
            bottomView = rootView.findViewById(R.id.view_bottom);
            middleView = rootView.findViewById(R.id.v_middle);
        }

        @Override
        public void bindData(LessonResource item, int position) {

            // Captured at bind time so the click handler can look up the chapter by this row's
            // catalog id.
            final long catalogId = item.getCatalogId();

            titleView.setText(item.getTitle());
            // All four connector views are hidden before one is shown, since holders are reused
            // between rows.
            bottomView.setVisibility(View.GONE);
            fullView.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);

            // True when that neighbour is not a chapter, and also when there is no neighbour at
            // all (type -1).
            boolean item_back_type = CourseDetailSubCatalogAdapter.this.getItemViewType(position - 1) != 0;
            boolean item_next_type = CourseDetailSubCatalogAdapter.this.getItemViewType(position + 1) != 0;

            // Example with rows [chapter, res, res, chapter]: row 1 has a chapter before it and a
            // resource after it, so it gets topView. Row 2 has a resource before and a chapter
            // after, so it gets bottomView. A resource between two chapters gets fullView. A
            // resource whose neighbours are both resources or list ends gets middleView.
            if (item_back_type && item_next_type) {
                middleView.setVisibility(View.VISIBLE);
            } else if (CourseDetailSubCatalogAdapter.this.getItemViewType(position - 1) != 0) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (CourseDetailSubCatalogAdapter.this.getItemViewType(position + 1) != 0) {
                topView.setVisibility(View.VISIBLE);
            } else {
                fullView.setVisibility(View.VISIBLE);
            }

            // Type 101 gets the live icon and a start label. The label says today or tomorrow when
            // the begin date matches the session's current date, or that date plus 24 hours;
            // otherwise it shows the month and day.
            if (item.getResourceType() == 101) {
                liveIcon.setVisibility(View.VISIBLE);

                String beginTimeString = TimeUtil.parseDate(DateUtil.format(item.getBeginTime()), "yyyy-MM-dd");

                try {
                    String curTimeStr = TimeUtil.longToString(AssistSession.getInstance().getCurrentTime(), "yyyy-MM-dd");
                    String tomorrowTimeString = TimeUtil.longToString(AssistSession.getInstance().getCurrentTime() + 24 * 60 * 60 * 1000l, "yyyy-MM-dd");
                    if (curTimeStr.equals(beginTimeString)) {
                        typeView.setText(AppContextHolder.getString(R.string.today));
                    } else if (tomorrowTimeString.equals(beginTimeString)) {
                        typeView.setText(AppContextHolder.getString(R.string.tomorrow));
                    } else {
                        // Dropping the first five characters of the yyyy年MM月dd日 form removes the
                        // four-digit year and 年, which leaves the MM月dd日 part.
                        typeView.setText(TimeUtil.parseDate(DateUtil.format(item.getBeginTime()), "yyyy年MM月dd日").substring(5));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentView.setText(TimeUtil.parseDate(DateUtil.format(item.getBeginTime()), "HH:mm"));

            } else if (item.getResourceType() == 102 || item.getResourceType() == 103) {
                liveIcon.setVisibility(View.GONE);

                typeView.setText(AppContextHolder.getString(R.string.record));
                // The duration is in seconds and is converted to milliseconds for the formatter.
                // Types 102 and 103 are labelled as recordings; type 0 below gets the video label
                // and the same duration text.
                contentView.setText(TimeFormatter.formatDuration(item.getDuration() * 1000L, false));

            } else if (item.getResourceType() == 0) {
                liveIcon.setVisibility(View.GONE);

                typeView.setText(AppContextHolder.getString(R.string.vedio));
                contentView.setText(TimeFormatter.formatDuration(item.getDuration() * 1000L, false));

            } else if (item.getResourceType() == 1) {
                liveIcon.setVisibility(View.GONE);

                typeView.setText(AppContextHolder.getString(R.string.document));
                // Type 1 shows the page count instead of a duration.
                contentView.setText(AppContextHolder.getFormattedString(R.string.num_page, String.valueOf(item.getPageCount())));
            }

            gradientHalf.setVisibility(View.GONE);
            gradientFull.setVisibility(View.GONE);

            itemView.setOnClickListener(view -> onResourceClick(catalogId, view));
        }

        /**
         * Scans rows from the top for the first chapter with the same catalog id and handles it
         * exactly like a chapter tap. If no chapter matches, nothing happens.
         */
        private void onResourceClick(long catalogId, View view) {
            for (TypedItem item : items) {
                if (item.getType() == 0) {
                    Chapter chapter = ((Chapter) item.getData());
                    if (chapter.getCatalogId() == catalogId) {
                        CourseDetailSubCatalogAdapter.this.onChapterClick(chapter);
                        break;
                    }
                }
            }
        }
    }
}
