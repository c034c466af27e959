/*
 * Binds a CourseInfo into the header card of a course detail page: title with an optional
 * subtitle, a three-column grid of info cells, a four-column grid of labels, and up to three radio
 * buttons for sibling courses in the same package. Each call to bindData rebuilds the cell and
 * label lists and creates a fresh adapter for each. Choosing a sibling radio posts a
 * REFRESH_COURSE_INFO event with that element's id on the EventBus, and this holder does no
 * reloading itself. Elements past the third get no radio; a "more" view opens the package card
 * dialog instead.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.CoursePackageCardDialog;
import com.nd.android.lesson.course.util.PriceFormatter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePackageElementVo;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.android.lesson.util.CatalogItemConverter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubDetailInfoViewHolder extends AbsViewHolder<CourseInfo> {
    /**
     * Used to inflate cells, build layout managers and read strings; when there are more than
     * three package elements it is also cast to AssistActivity to reach its fragment manager.
     */
    private Context context;
    private TextView titleView;
    private TextView subTitleView;
    private TextView stopSaleView;
    private TextView remainPlacesView;
    private RecyclerView labelRecycler;
    private TextView stopSaleStrView;
    private RelativeLayout saleStatusLayout;
    private RecyclerView cellRecycler;
    private RelativeLayout remainLayout;

    //系列
    private LinearLayout relatedElementLayout;
    /**
     * Holds the three sibling-course radios; it is shown only when the course has package
     * elements.
     */
    private RadioGroup courseLebGroup;
    private RadioButton itemRadio1;
    private RadioButton itemRadio2;
    private RadioButton itemRadio3;
    private TextView moreElementView;

    public SubDetailInfoViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View view) {
        // Looks up every child view once, and bindData relies on all of these ids being present in
        // the item layout.
        titleView = view.findViewById(R.id.tv_title);
        subTitleView = view.findViewById(R.id.tv_sub_title);
        stopSaleView = view.findViewById(R.id.tv_away_from_stop_sale);
        remainPlacesView = view.findViewById(R.id.tv_remain_places);
        labelRecycler = view.findViewById(R.id.rv_label);
        stopSaleStrView = view.findViewById(R.id.tv_away_from_stop_sale_str);
        saleStatusLayout = view.findViewById(R.id.rl_sale_status);
        cellRecycler = view.findViewById(R.id.rv_course_info_cells);
        remainLayout = view.findViewById(R.id.rl_remain);
        courseLebGroup = view.findViewById(R.id.rg_course_leb);
        itemRadio1 = view.findViewById(R.id.rb_item_1);
        itemRadio2 = view.findViewById(R.id.rb_item_2);
        itemRadio3 = view.findViewById(R.id.rb_item_3);
        moreElementView = view.findViewById(R.id.tv_more_element);
        relatedElementLayout = view.findViewById(R.id.ll_related_element);
    }

    @Override
    public void bindData(final CourseInfo data, int position) {
        titleView.setText(data.getTitle());
        // TextUtils.isEmpty treats null as empty, so a missing subtitle hides the view instead of
        // showing blank text.
        if (TextUtils.isEmpty(data.getSubTitle())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(data.getSubTitle());
        }

        // A new layout manager and adapter are set on every bind. With three columns the cells
        // wrap, so five cells fill one row of three and a second row of two.
        cellRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        List<InfoCell> infoCells = new ArrayList<>();

        String planType = data.getPlanType();
        //学习周期 time
        if (!StringUtils.isEmpty(planType)) {
            // Only "hours" or "times" adds a study-period cell; an empty or other value adds none,
            // and the grid then starts with the sign-up count.
            if ("hours".equals(planType)) {
                int totalTime = data.getHours();
                infoCells.add(new InfoCell(context.getString(R.string.total_study_hours), AppContextHolder.getFormattedString(R.string.course_hour, totalTime)));
            } else if ("times".equals(planType)){
                int totalCount = data.getTimes();
                infoCells.add(new InfoCell(context.getString(R.string.course_total_times), AppContextHolder.getFormattedString(R.string.course_times, totalCount)));
            }
        }

        //报名人数
        infoCells.add(new InfoCell(AppContextHolder.getString(R.string.sign_count), AppContextHolder.getFormattedString(R.string.person_x, data.getShowEnrolmentCount())));

        // Valid types 1, 2 and 3 select "forever", a fixed expiry date in yyyy-MM-dd form, or a
        // number of days after purchase. Any other type still adds the validity cell, with an
        // empty value.
        String showStr = "";
        if (data.getValidType() == 2) {
            showStr = TimeUtil.parseDate(DateUtil.format(data.getValidDate()), "yyyy-MM-dd");
        } else if (data.getValidType() == 3) {
            showStr = String.format(context.getString(R.string.effective_days_after_buy), data.getValidDays());
        } else if (data.getValidType() == 1) {
            showStr = AppContextHolder.getString(R.string.forever);
        }
        //有效期
        infoCells.add(new InfoCell(AppContextHolder.getString(R.string.valid_time), showStr));

        //距离开售 / 距离停售
        SaleStatus priceStrategy = PriceFormatter.getPriceTag(data.getPriceStrategy());
        // Status 0 adds a highlighted countdown to the start of sale and status 3 a countdown to
        // the end of sale, both using the text from PriceFormatter. Other statuses add no sale
        // cell.
        if (priceStrategy.getStatus() == 0) {
            infoCells.add(new InfoCell(AppContextHolder.getString(R.string.away_from_start_sale), priceStrategy.getText(), true));
        } else if (priceStrategy.getStatus() == 3) {
            infoCells.add(new InfoCell(AppContextHolder.getString(R.string.away_from_stop_sale), priceStrategy.getText(), true));
        }

        //剩余名额
        if (data.getRemainPlace() < 100) {
            // Remaining places appear only when there are fewer than 100, and the value is
            // highlighted. For example, 99 shows a cell, while 100 or more shows none.
            infoCells.add(new InfoCell(AppContextHolder.getString(R.string.remain_places), AppContextHolder.getFormattedString(R.string.person_x, data.getRemainPlace()), true));
        }

        // The adapter keeps this list as it is, so the number of cells built above is the grid's
        // item count.
        CellAdapter cellAdapter = new CellAdapter(infoCells);
        cellRecycler.setAdapter(cellAdapter);

        List<String> labels = new ArrayList<>();
        // Labels arrive as one comma-separated string. "a,b" gives two entries, and split drops
        // trailing empty strings, so "a,b," also gives two, while ",a" yields an empty first
        // entry.
        if (!TextUtils.isEmpty(data.getLabels())) {
            labels.addAll(Arrays.asList(data.getLabels().split(",")));
        }

        if (labels.isEmpty()) {
            labelRecycler.setVisibility(View.GONE);
        } else {
            labelRecycler.setVisibility(View.VISIBLE);
            // Labels use four columns; LabelAdapter runs the split strings through
            // CatalogItemConverter before showing them.
            labelRecycler.setLayoutManager(new GridLayoutManager(context, 4));
            LabelAdapter labelAdapter = new LabelAdapter(labels);
            labelRecycler.setAdapter(labelAdapter);
        }

        //相关系列课程
        final List<CoursePackageElementVo> elements = data.getElementVos();
        // The "more" view is reset to hidden on every bind, so it only stays visible when the
        // current course has more than three elements.
        moreElementView.setVisibility(View.GONE);

        if (elements != null && !elements.isEmpty()) {
            relatedElementLayout.setVisibility(View.VISIBLE);
            courseLebGroup.setVisibility(View.VISIBLE);

            for (CoursePackageElementVo element : elements) {
                // Flags each element as current only when its id matches the course being shown.
                // These flags decide which radio starts checked.
                element.setCrrentCourse(element.getElementId() == data.getCourseId());
            }

            int len = elements.size();
            // With three or more elements all three radios are shown. Above three, the "more" view
            // opens a CoursePackageCardDialog built from the whole CourseInfo, and the cast
            // requires the holder's context to be an AssistActivity.
            if (len >= 3){
                itemRadio2.setVisibility(View.VISIBLE);
                itemRadio3.setVisibility(View.VISIBLE);
                if (len > 3) {
                    moreElementView.setVisibility(View.VISIBLE);
                    moreElementView.setOnClickListener(view -> {
                        DialogHelper.showDialog(((AssistActivity)context).getSupportFragmentManager(), () -> CoursePackageCardDialog.newInstance(data), "");
                    });
                }
            }
            // One element hides radios two and three, and two elements hide radio three. Otherwise
            // only the first three elements are shown, so with five elements the fourth and fifth
            // get no radio.
            if (len == 1) {
                itemRadio2.setVisibility(View.GONE);
                itemRadio3.setVisibility(View.GONE);
                itemRadio1.setChecked(elements.get(0).isCrrentCourse()); //设置是否当前课程
                itemRadio1.setText(elements.get(0).getAlias());
            } else if (len == 2) {
                itemRadio2.setVisibility(View.VISIBLE);
                itemRadio3.setVisibility(View.GONE);
                itemRadio2.setChecked(elements.get(1).isCrrentCourse());
                itemRadio1.setChecked(elements.get(0).isCrrentCourse());
                itemRadio1.setText(elements.get(0).getAlias());
                itemRadio2.setText(elements.get(1).getAlias());

            } else {
                itemRadio2.setVisibility(View.VISIBLE);
                itemRadio3.setVisibility(View.VISIBLE);
                itemRadio1.setText(elements.get(0).getAlias());
                itemRadio2.setText(elements.get(1).getAlias());
                itemRadio3.setText(elements.get(2).getAlias());
                itemRadio1.setChecked(elements.get(0).isCrrentCourse());
                itemRadio2.setChecked(elements.get(1).isCrrentCourse());
                itemRadio3.setChecked(elements.get(2).isCrrentCourse());
            }

            // Each listener reads a fixed index (0, 1 or 2) of the captured list. A radio is
            // visible only when its index exists, so hidden radios receive no clicks.
            itemRadio1.setOnClickListener(view -> {
                onFirstElementClick(elements, view);
            });
            itemRadio2.setOnClickListener(view -> {
                onSecondElementClick(elements, view);
            });
            itemRadio3.setOnClickListener(view -> {
                onThirdElementClick(elements, view);
            });

        } else {
            // With a null or empty element list, both the related-element block and its radio
            // group are hidden.
            relatedElementLayout.setVisibility(View.GONE);
            courseLebGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the id of the first element under the REFRESH_COURSE_INFO key; the clicked view is not
     * used. The second and third handlers differ only in the index they read.
     */
    private static void onFirstElementClick(List<CoursePackageElementVo> elements, View view) {

        EventBus.post("REFRESH_COURSE_INFO", elements.get(0).getElementId());
    }

    private static void onSecondElementClick(List<CoursePackageElementVo> elements, View view) {

        EventBus.post("REFRESH_COURSE_INFO", elements.get(1).getElementId());
    }

    private static void onThirdElementClick(List<CoursePackageElementVo> elements, View view) {

        EventBus.post("REFRESH_COURSE_INFO", elements.get(2).getElementId());
    }

    /**
     * Title and value pair for one grid cell. The two-argument constructor leaves highlighted
     * false; countdown and remaining-place cells pass true, which colors the value orange.
     */
    private class InfoCell {
        private String title;
        private String value;
        private boolean highlighted;

        public InfoCell(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public InfoCell(String title, String value, boolean highlighted) {
            this.title = title;
            this.value = value;
            this.highlighted = highlighted;
        }
    }

    /**
     * Shows a fixed list of InfoCell. The list is stored without copying, and its size is the item
     * count.
     */
    class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<InfoCell> cells;

        public CellAdapter(List<InfoCell> cells) {
            this.cells = cells;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCellHolder(parent, viewType);
        }

        public CellViewHolder createCellHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but without attaching, so the grid supplies the layout
            // params and the RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_course_info_cell, parent, false);
            return new CellViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns CellViewHolder.
            bindCell((CellViewHolder) holder, position);
        }

        public void bindCell(CellViewHolder holder, int position) {
            holder.bindData(cells.get(position), position);
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }

        class CellViewHolder extends AbsViewHolder<InfoCell> {
            private TextView titleView;
            private TextView valueView;

            public CellViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void initView(View view) {
                titleView = view.findViewById(R.id.tv_cell_title);
                valueView = view.findViewById(R.id.tv_cell_value);
            }

            @Override
            public void bindData(InfoCell data, int position) {
                titleView.setText(data.title);
                valueView.setText(data.value);
                // Only highlighted cells get the theme's price_orange color on their value text.
                if (data.highlighted) {
                    valueView.setTextColor(ThemeManager.getThemeColor(R.attr.price_orange));
                }
            }
        }
    }


    /**
     * Displays label chips from the converted list; getItemCount treats a null converter result as
     * zero items.
     */
    class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> labels;

        public LabelAdapter(List<String> labels) {
            // The converter's output replaces the raw split strings, and the adapter uses only
            // that output.
            this.labels = CatalogItemConverter.convert(labels);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LabelAdapter.LabelViewHolder holder = createLabelHolder(parent, viewType);
            return holder;
        }

        public LabelAdapter.LabelViewHolder createLabelHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_custom_label, parent, false);
            LabelAdapter.LabelViewHolder holder = new LabelAdapter.LabelViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createLabelHolder is the only source of holders for this
            // adapter.
            bindLabel((LabelAdapter.LabelViewHolder) holder, position);
        }

        public void bindLabel(LabelAdapter.LabelViewHolder holder, int position) {
            holder.bindData(labels.get(position), position);
        }

        @Override
        public int getItemCount() {
            return labels == null ? 0 : labels.size();
        }

        class LabelViewHolder extends AbsViewHolder<String> {
            private TextView nameView;

            public LabelViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void initView(View view) {
                nameView = view.findViewById(R.id.tv_name);
            }

            @Override
            public void bindData(String data, int position) {
                nameView.setText(data);
            }
        }
    }
}
