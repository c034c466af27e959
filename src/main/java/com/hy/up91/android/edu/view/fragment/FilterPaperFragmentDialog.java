/*
 * Shows a bottom dialog with four wheels that filter papers by bank, year, area and answer status,
 * using lists carried by a Simulate in the arguments. initViews opens the per-user, per-course
 * ObjectCache and reads the last condition, turns the Simulate lists into string arrays with an
 * "all" row at index 0, then builds the wheel adapters and restores the saved wheel positions.
 * Confirming maps each position back to an id or name, stores both the values and the positions in
 * a PaperSelectionCondition, caches it and posts an event when it differs from the cached one.
 * Cancel, taps on the root layout, or a pause only dismiss.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.model.PaperSelectionCondition;
import com.hy.up91.android.edu.service.model.module.CourseModule;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.adapter.BaseWheelTextAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：试卷过滤器
 */
public class FilterPaperFragmentDialog extends AssistDialogFragment implements View.OnClickListener {
    public static final String TAG = FilterPaperFragmentDialog.class.getSimpleName();
    /**
     * Argument key under which the caller must put the Simulate; initViews reads it without a null
     * check.
     */
    private static String simulateArgKey = "simulate";
    private Simulate simulate;
    private String[] yearItems;
    private String[] areaItems;
    private String[] bankItems;
    /**
     * Scratch values filled by collectCondition from the wheel positions and then copied into
     * selectedCondition.
     */
    private int year;
    private int areaId;
    private String areaName;
    private int paperType;
    private String[] statusItems;
    private int status;
    private String bankName;
    /**
     * Source lists from the Simulate; wheel row i + 1 maps to element i, since row 0 is the "all"
     * entry.
     */
    private List<Integer> years;
    private List<Simulate.FilterArea> areas;
    private List<CourseModule.Bank> banks;
    //记录当前选中的各项条件
    private PaperSelectionCondition selectedCondition;
    //记录缓存的条件
    private PaperSelectionCondition savedCondition;
    private ObjectCache<String, PaperSelectionCondition> conditionCache;
    private String cacheKey;



    TextView cancelView;
    TextView confirmView;
    LinearLayout shareRootLayout;
    WheelView bankWheel;
    WheelView yearWheel;
    WheelView areaWheel;
    WheelView answerStatusWheel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_paper_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status labels come from a resource array, not from the Simulate, so they get no extra
        // "all" row.
        statusItems = getResources().getStringArray(R.array.paperStatus);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cancelView = (TextView) findView(R.id.tv_cancle);
        confirmView = (TextView) findView(R.id.tv_confirm);
        shareRootLayout = (LinearLayout) findView(R.id.ll_share_root);
        bankWheel = (WheelView) findView(R.id.wv_bank);
        yearWheel = (WheelView) findView(R.id.wv_year);
        areaWheel = (WheelView) findView(R.id.wv_area);
        answerStatusWheel = (WheelView) findView(R.id.wv_answer_status);
        // The cache is opened before reading savedCondition, and the item arrays are built before
        // setupWheels creates adapters from them.
        initCache();
        //获取缓存中的条件
        savedCondition = conditionCache.get(cacheKey);
        simulate = (Simulate) getArguments().get(simulateArgKey);
        bindListeners();//设置监听事件
        buildItemLists();
        setupWheels();
    }

    private void setupWheels() {
        //设置可见目录项
        bankWheel.setVisibleItems(7);
        yearWheel.setVisibleItems(7);
        areaWheel.setVisibleItems(7);
        answerStatusWheel.setVisibleItems(7);

        bankWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        bankWheel.setWheelForeground(R.drawable.wheel_val_holo);
        yearWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        yearWheel.setWheelForeground(R.drawable.wheel_val_holo);
        areaWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        areaWheel.setWheelForeground(R.drawable.wheel_val_holo);
        answerStatusWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        answerStatusWheel.setWheelForeground(R.drawable.wheel_val_holo);

        // Adapters are set before positions are restored so setCurrentItem has rows to select.
        bankWheel.setViewAdapter(new StringArrayAdapter(getActivity(), bankItems));
        yearWheel.setViewAdapter(new StringArrayAdapter(getActivity(), yearItems));
        areaWheel.setViewAdapter(new StringArrayAdapter(getActivity(), areaItems));
        answerStatusWheel.setViewAdapter(new StringArrayAdapter(getActivity(), statusItems));

        // Positions are restored as saved indices, not matched by id or name, and are only applied
        // when a condition was cached.
        if(savedCondition != null){
            yearWheel.setCurrentItem(savedCondition.getYearPosition());
            bankWheel.setCurrentItem(savedCondition.getPaperTypePosition());
            areaWheel.setCurrentItem(savedCondition.getAreaIdPosition());
            answerStatusWheel.setCurrentItem(savedCondition.getStatusPosition());
        }
    }

    /**
     * 将筛选条件转化为数组，以便与数据源适配
     */
    private void buildItemLists(){
        // These empty lists are replaced right away by the Simulate's own lists.
        years = new ArrayList<Integer>();
        areas = new ArrayList<Simulate.FilterArea>();
        banks = new ArrayList<CourseModule.Bank>();

        years = simulate.getFilterYears();
        areas = simulate.getFilterAreas();
        banks = simulate.getBanks();

        // Arrays are one longer than their lists to hold "all" at index 0; two areas give
        // areaItems of length 3, and row 2 shows areas.get(1).
        yearItems = new String[years.size() + 1];

        yearItems[0] = getString(R.string.all) ;//“全部”选项
        for(int i = 0 ; i < years.size(); i++){
            yearItems[i+1] = years.get(i).toString();
        }

        areaItems = new String[areas.size() + 1];
        areaItems[0] = getString(R.string.all);//“全部”选项
        for(int i = 0 ; i < areas.size(); i++){
            areaItems[i+1] = areas.get(i).getName();
        }

        bankItems = new String[banks.size() + 1];
        bankItems[0] = getString(R.string.all);//“全部”选项
        for(int i = 0 ; i < banks.size(); i++){
            bankItems[i+1] = banks.get(i).getName();
        }
    }


    /**
     * 给各项目录设置监听事件
     */
    private void bindListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        shareRootLayout.setOnClickListener(this);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                collectCondition();
                dismissAllowingStateLoss();
                break;
            case R.id.tv_cancle:
            case R.id.ll_share_root:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * 收集用户选择的条件
     */
    private void collectCondition()
    {
        // Row 0 becomes 0 for year, area id and bank id and the "all" label for names; any other
        // row r reads element r - 1 of its list.
        year = (yearWheel.getCurrentItem() == 0) ? 0 : years.get(yearWheel.getCurrentItem() - 1);
        areaId = (areaWheel.getCurrentItem() == 0) ? 0 : areas.get(areaWheel.getCurrentItem() - 1).getId();
        areaName = (areaWheel.getCurrentItem() == 0)?getString(R.string.all) : areas.get(areaWheel.getCurrentItem() - 1).getName();
        // Status is the row minus one with no lookup, so the first status row gives -1 and row 2
        // gives 1.
        status = answerStatusWheel.getCurrentItem() - 1;
        paperType = (bankWheel.getCurrentItem() == 0) ? 0 : banks.get(bankWheel.getCurrentItem() - 1).getId();
        bankName = (bankWheel.getCurrentItem() == 0)? getString(R.string.all) : banks.get(bankWheel.getCurrentItem() - 1).getName();

        // Wheel positions are stored next to the values so setupWheels can restore the wheels on
        // the next opening.
        selectedCondition = new PaperSelectionCondition();
        selectedCondition.setPaperType(paperType);
        selectedCondition.setYear(year);
        selectedCondition.setYearPosition(yearWheel.getCurrentItem());
        selectedCondition.setAreaId(areaId);
        selectedCondition.setAreaIdPosition(areaWheel.getCurrentItem());
        selectedCondition.setAreaName(areaName);
        selectedCondition.setStatus(status);
        selectedCondition.setPaperTypeName(bankName);
        selectedCondition.setStatusPosition(answerStatusWheel.getCurrentItem());
        selectedCondition.setPaperTypePosition(bankWheel.getCurrentItem());
        saveCondition();
    }

    /**
     * Always writes the new condition, but posts "paper_select_condition_change" only when there
     * was no earlier condition or equals reports a difference.
     */
    private void saveCondition() {
        //缓存更新
        conditionCache.put(cacheKey, selectedCondition);
        //如果条件发生改变则抛出事件
        if (savedCondition == null || !savedCondition.equals(selectedCondition)) {
            EventBus.postEvent("paper_select_condition_change");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause means the dialog never reappears after the host resumes.
        dismissAllowingStateLoss();
    }

    private void initCache() {
        // One cached condition per user and course, e.g. user 5 and course 12 give
        // "PAPER_SELECTION_CONDITION_5_12".
        cacheKey = "PAPER_SELECTION_CONDITION_" +
                AssistModule.INSTANCE.getUserState().getUserId() + "_" +
                AssistModule.INSTANCE.getUserState().getCourseId();
        conditionCache = new ObjectCache<String, PaperSelectionCondition>(AppContextHolder.getContext(),
                "PAPER_SELECTION_CONDITION_",
                PaperSelectionCondition.class);
    }

    /**
     * Wheel adapter that shows each string in tv_filter_name of city_holo_layout; the row count is
     * the array length.
     */
    private class StringArrayAdapter extends BaseWheelTextAdapter {
        final String[] items;

        protected StringArrayAdapter(Context context, String[] items) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.tv_filter_name);
            this.items = items;
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            // Adds nothing to the base view building; row text comes from getItemText.
            return super.getItemView(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }
    }
}
