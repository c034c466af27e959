/*
 * Shows a bottom dialog with three wheels for filtering notes by first-level catalog, second-level
 * catalog and note type, built from a CatalogName passed in the arguments. initViews reads the
 * arguments, styles the wheels, binds listeners, reads the last condition from an ObjectCache
 * keyed by user and course, puts an "all" entry in front of the catalog lists, then builds the
 * adapters and restores the saved selection. Moving the first wheel rebuilds the second wheel from
 * secondCatalogMap, which is keyed by first-level catalog name. Confirming turns the wheel
 * positions into a MyNoteSelectionCondition, caches it and posts an event when it differs from the
 * cached one.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.view.adapter.CatalogNameAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.ArrayWheelAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明：我的笔记筛选条件选择器
 */
public class FilterMyNoteFragmentDialog extends AssistDialogFragment implements View.OnClickListener, OnWheelChangedListener {
    public static final String TAG = FilterMyNoteFragmentDialog.class.getSimpleName();
    //记录当前选中的各项条件
    private MyNoteSelectionCondition selectedCondition;
    //记录缓存的条件
    private MyNoteSelectionCondition savedCondition;
    /**
     * Persistent store for the confirmed condition; read once in initCache and written by
     * saveCondition under cacheKey.
     */
    private ObjectCache<String, MyNoteSelectionCondition> conditionCache;
    private String cacheKey;
    //记录两级目录集合
    private CatalogName catalogName;

    /**
     * Mutated in place by addAllOption, so after initViews index 0 is the "all" item and wheel
     * positions index this list directly.
     */
    private List<CatalogName.CatalogNameItem> firstCatalogItems;
    /**
     * Maps a first-level catalog name to its second-level items; it also gains an "all" key
     * holding every second-level item.
     */
    private HashMap<String, List<CatalogName.CatalogNameItem>> secondCatalogMap;
    private String[] noteTypeNames;

    TextView cancelView;
    TextView confirmView;
    LinearLayout shareRootLayout;
    WheelView firstCatalogWheel;
    WheelView secondCatalogWheel;
    WheelView noteTypeWheel;

    /**
     * The Bundle must carry a CatalogName under "CATALOG_NAME" with a non-empty first-level list,
     * otherwise initViews dismisses the dialog straight away.
     */
    public static FilterMyNoteFragmentDialog newInstance(Bundle args) {
        FilterMyNoteFragmentDialog dialog = new FilterMyNoteFragmentDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_my_note_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom_dialog style with no title; the dialog also closes on back or outside touch since
        // it is cancelable.
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cancelView = (TextView) findView(R.id.tv_cancle);
        confirmView = (TextView) findView(R.id.tv_confirm);
        shareRootLayout = (LinearLayout) findView(R.id.ll_share_root);
        firstCatalogWheel = (WheelView) findView(R.id.wv_first_catalog_name);
        secondCatalogWheel = (WheelView) findView(R.id.wv_second_catalog_name);
        noteTypeWheel = (WheelView) findView(R.id.wv_note_type);
        // With no usable arguments, the dialog closes before listeners, cache or adapters are set
        // up, so none of the later steps run.
        if(!loadArguments()){
            dismissAllowingStateLoss();
            return;
        }
        setupWheels();
        bindListeners();//设置监听事件
        // The cache must be read and the "all" entries added before applySavedCondition, because
        // saved items are matched against the lists that already contain "all" at index 0.
        initCache();
        addAllOption();
        applySavedCondition();
    }

    /**
     * Shows seven rows per wheel and gives all three wheels the same themed background and
     * selection foreground.
     */
    private void setupWheels() {
        //设置可见目录项
        firstCatalogWheel.setVisibleItems(7);
        secondCatalogWheel.setVisibleItems(7);
        noteTypeWheel.setVisibleItems(7);

        firstCatalogWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        firstCatalogWheel.setWheelForeground(R.drawable.wheel_val_holo);
        secondCatalogWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        secondCatalogWheel.setWheelForeground(R.drawable.wheel_val_holo);
        noteTypeWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        noteTypeWheel.setWheelForeground(R.drawable.wheel_val_holo);
    }

    /**
     * Returns false when arguments are absent, lack "CATALOG_NAME", or hold an empty first-level
     * list; noteTypeNames is read from the CatalogName using the activity.
     */
    private boolean loadArguments() {
        //从传递的参数中获取两级目录
        Bundle args = getArguments();
        if (args != null) {
            catalogName = (CatalogName) args.getSerializable("CATALOG_NAME");
            if (catalogName == null) {
                return false;
            }
            firstCatalogItems = catalogName.getFirstCatalogNameList();
            secondCatalogMap = catalogName.getSecondCatalogNameMap();
            noteTypeNames = catalogName.getNoteTypeList(getActivity());
            if (firstCatalogItems == null || firstCatalogItems.size() <= 0) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Matches by catalog id rather than object identity, since a cached item is a different object
     * from the one in the list; returns -1 for a null or empty list, a null item, or no match.
     */
    private int findCatalogIndex(List<CatalogName.CatalogNameItem> list, CatalogName.CatalogNameItem item) {
        if (list == null || list.size() <= 0 || item == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); ++i) {
            if (item.getCatalogId() == list.get(i).getCatalogId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the first-level and note-type adapters and an initial second-level adapter, then
     * moves each wheel to the position of the cached selection when one is found.
     */
    private void applySavedCondition() {
        if (firstCatalogItems != null && firstCatalogItems.size() > 0) {
            firstCatalogWheel.setViewAdapter(new CatalogNameAdapter(getActivity(), firstCatalogItems));
            noteTypeWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), noteTypeNames));
            updateSecondCatalog();
        }
        if (savedCondition == null) {
            return;
        }
        // If the saved first-level item is no longer in the list, the wheel keeps its default
        // position.
        if (savedCondition.getFirstCatalogNameItem() != null) {
            int index = findCatalogIndex(firstCatalogItems, savedCondition.getFirstCatalogNameItem());
            if (index >= 0) {
                firstCatalogWheel.setCurrentItem(index);
            }
        }
        // Every matching name is checked with no early exit, so with duplicate names the last
        // match sets the wheel.
        if (savedCondition.getNoteTypeName() != null && !TextUtils.isEmpty(savedCondition.getNoteTypeName())) {
            for (int i = 0; i < noteTypeNames.length; ++i) {
                if (savedCondition.getNoteTypeName().equals(noteTypeNames[i])) {
                    noteTypeWheel.setCurrentItem(i);
                }
            }
        }
        // The second-level list is looked up from the first wheel's current item, so it relies on
        // the first wheel having been positioned just above.
        if (savedCondition.getSecondCatalogNameItem() != null) {
            if (secondCatalogMap != null && secondCatalogMap.size() > 0) {
                List<CatalogName.CatalogNameItem> list =
                        secondCatalogMap.get(firstCatalogItems.get(firstCatalogWheel.getCurrentItem()).getCatalogName());
                if (list != null && list.size() > 0) {
                    int index = findCatalogIndex(list, savedCondition.getSecondCatalogNameItem());
                    if (index >= 0) {
                        secondCatalogWheel.setCurrentItem(index);
                    }
                }
            }
        }

    }

    /**
     * Builds one shared "all" item, puts it at the head of the first-level list and of each
     * second-level list, and registers a combined list under the "all" name so choosing "all" at
     * the first level offers every second-level item.
     */
    private void addAllOption() {
        if (firstCatalogItems != null && firstCatalogItems.size() > 0) {
            CatalogName.CatalogNameItem itemAll = new CatalogName.CatalogNameItem();
            itemAll.setCatalogName(getString(R.string.all));
            firstCatalogItems.add(0, itemAll);
            if (secondCatalogMap != null && secondCatalogMap.size() > 0) {
                List<CatalogName.CatalogNameItem> allSecondItems = new ArrayList<>();
                for (int i = 0; i < firstCatalogItems.size(); ++i) {
                    if (secondCatalogMap.get(firstCatalogItems.get(i).getCatalogName()) != null) {
                        List<CatalogName.CatalogNameItem> list = secondCatalogMap.get(firstCatalogItems.get(i).getCatalogName());
                        // Items are copied into the combined list before "all" is inserted into
                        // each list, so the combined list has "all" only once, at its head; for
                        // lists [A1, A2] and [B1] it becomes [all, A1, A2, B1].
                        allSecondItems.addAll(list);
                        list.add(0, itemAll);
                    }
                }
                allSecondItems.add(0, itemAll);
                secondCatalogMap.put(getString(R.string.all), allSecondItems);
            }
        }
    }

    /**
     * 给各项目录设置监听事件
     */
    private void bindListeners() {
        // Only the two catalog wheels get a changing listener; the note-type wheel does not affect
        // any other wheel.
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        shareRootLayout.setOnClickListener(this);
        firstCatalogWheel.addChangingListener(this);
        secondCatalogWheel.addChangingListener(this);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Confirm saves the selection before closing; cancel and taps on the root layout close
        // without saving.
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
     * Position 0 on any wheel means no filter for that field, so the matching setter is skipped
     * and the field keeps whatever default MyNoteSelectionCondition gives it.
     */
    private void collectCondition() {
        selectedCondition = new MyNoteSelectionCondition();
        if (firstCatalogWheel.getCurrentItem() > 0) {
            selectedCondition.setFirstCatalogNameItem(firstCatalogItems.get(firstCatalogWheel.getCurrentItem()));
        }
        if (secondCatalogMap != null && secondCatalogMap.size() > 0) {
            // Looks up the same second-level list the wheel is showing, keyed by the current
            // first-level name, so the second wheel's position indexes it.
            List<CatalogName.CatalogNameItem> secondItems =
                    secondCatalogMap.get(firstCatalogItems.get(firstCatalogWheel.getCurrentItem()).getCatalogName());
            // Position 0 is skipped because it holds either the "all" item or the placeholder
            // added by updateSecondCatalog.
            if (secondItems != null && secondItems.size() > 0 && secondCatalogWheel.getCurrentItem() > 0) {
                selectedCondition.setSecondCatalogNameItem(secondItems.get(secondCatalogWheel.getCurrentItem()));
            }
        }
        if (noteTypeWheel.getCurrentItem() > 0) {
            selectedCondition.setNoteTypeName(noteTypeNames[noteTypeWheel.getCurrentItem()]);
        }
        saveCondition();
    }

    /**
     * Writes the new condition even when unchanged, but posts "my_note_select_condition_change"
     * only when there was no earlier condition or equals reports a difference.
     */
    private void saveCondition() {
        //缓存更新
        conditionCache.put(cacheKey, selectedCondition);
        //如果条件发生改变则抛出事件
        if (savedCondition == null || !savedCondition.equals(selectedCondition)) {
            EventBus.postEvent("my_note_select_condition_change");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed whenever its host pauses, so it is never shown again after the app
        // returns.
        dismissAllowingStateLoss();
    }

    private void initCache() {
        // One cached condition per user and course, e.g. user 5 and course 12 give
        // "MY_NOTE_SELECTION_CONDITION5_12".
        cacheKey = "MY_NOTE_SELECTION_CONDITION" +
                AssistModule.INSTANCE.getUserState().getUserId() + "_" +
                AssistModule.INSTANCE.getUserState().getCourseId();
        conditionCache = new ObjectCache<String, MyNoteSelectionCondition>(AppContextHolder.getContext(),
                "MY_NOTE_SELECTION_CONDITION",
                MyNoteSelectionCondition.class);
        savedCondition = conditionCache.get(cacheKey);
    }

    /**
     * Only the first-level wheel drives a rebuild; changes on the second wheel are ignored here.
     */
    @Override
    public void onChanged(WheelView wheel, int oldVal, int newVal) {
        if (firstCatalogWheel == wheel) {
            updateSecondCatalog();
        }
    }

    /**
     * Picks the second-level list by the first wheel's current name; an empty or missing list
     * shows a single "no second catalog" placeholder, and the wheel is reset to its first row.
     */
    private void updateSecondCatalog() {
        if (secondCatalogMap != null && secondCatalogMap.size() > 0) {
            String catalogName = firstCatalogItems.get(firstCatalogWheel.getCurrentItem()).getCatalogName();
            List<CatalogName.CatalogNameItem> list = secondCatalogMap.get(catalogName);
            // An existing empty list in the map gets the placeholder added to it, whereas a
            // missing list is replaced by a new list that is not stored in the map.
            if (list == null || list.size() <= 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                CatalogName.CatalogNameItem placeholder = new CatalogName.CatalogNameItem();
                placeholder.setCatalogName(getString(R.string.no_second_catalog_name));
                list.add(placeholder);
            }
            secondCatalogWheel.setViewAdapter(new CatalogNameAdapter(getActivity(),
                    list));
            secondCatalogWheel.setCurrentItem(0);
        } else {
            // With no second-level data at all, the second wheel is hidden and collectCondition
            // never sets a second-level item.
            secondCatalogWheel.setVisibility(View.GONE);
        }
    }
}
