/*
 * Renders a row of entry views inside a horizontal scroll view, with an indicator that slides to
 * follow the scroll when there are more than five entries. bindData casts to a list and calls
 * renderEntries, which rebuilds the children, sets padding and entry widths, and resets the scroll
 * state. When scrolling is possible, initScrollListener runs 150 ms later, reads the laid-out
 * widths and installs a listener. That listener passes each scroll to onScrollChanged, which keeps
 * the shared scrollOffset and moves the indicator. Entry clicks reach the outer listener through
 * EntryClickHandler, which carries the entry's item type.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.hy.up91.android.edu.view.main.v2.model.ItemModel;
import com.hy.up91.android.edu.view.main.v2.core.ItemBinder;
import com.hy.up91.android.edu.view.widget.CustomHorizontalScrollView;
import com.hy.up91.android.edu.view.widget.ModleEntryView;
import com.mars.smartbaseutils.utils.ScreenUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.List;

public class EntriesItemView extends ItemBinder {

    private FlexboxLayout entriesContainer;
    private CustomHorizontalScrollView scrollView;
    private FrameLayout indicatorLayout;
    OnEntryClickListener clickListener;
    /**
     * Above this count, entries get a fixed width and the indicator is shown.
     */
    private final int maxVisibleCount = 5;

    @Override
    protected View createView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_v2_entries, parent, false);
        entriesContainer = (FlexboxLayout) itemView.findViewById(R.id.entries_container);
        scrollView = itemView.findViewById(R.id.scroll_h);
        indicatorLayout = itemView.findViewById(R.id.fl_indicator);
        return itemView;
    }

    @Override
    protected void bindData(Object data) {
        // Unchecked cast: a non-list value throws ClassCastException, while null hides the row.
        bindEntries((List<ItemModel>) data);
    }

    protected void bindEntries(List<ItemModel> entries) {
        renderEntries(entries);
    }

    private void renderEntries(List<ItemModel> entries) {
        if (entries == null || entries.isEmpty()) {
            entriesContainer.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        entriesContainer.setVisibility(View.VISIBLE);
        // Children are cleared so that rebinding does not duplicate entries.
        entriesContainer.removeAllViews();
        ViewGroup.LayoutParams layoutParams = null;
        if (entries.size() > maxVisibleCount) {
            // This is reached only with more than five entries, so calcEntryWidth returns the
            // screen width / 5, e.g. 1080 / 5 = 216 px, and the remaining entries scroll.
            int width = calcEntryWidth(entries);
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // While scrolling, only the 27dp left padding is kept; the fixed layout also gets 28dp
            // on the right.
            scrollView.setPadding(CommonUtils.convertDpToPx(AppContextHolder.getContext(), 27), 0, 0, 0);
        } else {
            scrollView.setPadding(CommonUtils.convertDpToPx(AppContextHolder.getContext(), 27), 0, CommonUtils.convertDpToPx(AppContextHolder.getContext(), 28), 0);
        }
        for (ItemModel entry : entries) {
            // Entries with a non-zero column span are skipped, but the size checks above and below
            // still count them.
            if (entry.getColumnSpan() != 0) {
                continue;
            }
            // The page count is passed as the icon resource and the row span as the color
            // resource.
            ModleEntryView entryView = createEntryView(
                    entry.getTitle(),
                    entry.getPageCount(),
                    entry.getRowSpan());
            // The index handed to the listener is the entry's item type, not its list position;
            // clickListener is read at click time.
            entryView.setOnEntryClickListener(new EntryClickHandler(entry.getItemType()) {
                @Override
                public void onEntryClick(int index, View v) {
                    if (clickListener != null) {
                        clickListener.onEntryClick(index, v);
                    }
                }
            });
            if (layoutParams != null) {
                entriesContainer.addView(entryView, layoutParams);
            } else {
                entriesContainer.addView(entryView);
            }
        }
        if (entries.size() <= maxVisibleCount) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            // The indicator, the scroll view and scrollOffset are reset so that a rebind starts
            // from the left.
            indicatorLayout.scrollTo(0, 0);
            scrollView.scrollTo(0, 0);
            scrollOffset = 0;
            indicatorLayout.setVisibility(View.VISIBLE);
            // The widths read in initScrollListener depend on the layout of the children just
            // added, so the read is delayed.
            entriesContainer.postDelayed(() -> initScrollListener(), 150);
        }
    }

    int scrollOffset = 0;

    private void initScrollListener() {
        Rect rect = new Rect();
        entriesContainer.getLocalVisibleRect(rect);
        // For example, 8 entries of 216 px give a width of 1728; with 1080 visible, the maximum is
        // 648.
        int maxScrollOffset = entriesContainer.getWidth() - rect.right;
        int indicatorWidth = CommonUtils.convertDpToPx(AppContextHolder.getContext(), 19);

        // Each bind replaces the listener, and the values captured here are fixed until the next
        // bind.
        scrollView.setOnScrollChangeListener((scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(maxScrollOffset, indicatorWidth, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    private void onScrollChanged(int maxScrollOffset, int indicatorWidth, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll deltas are added up instead of reading scrollX, then clamped to the range 0 to
        // maxScrollOffset.
        scrollOffset += scrollX - oldScrollX;
        if (scrollOffset > maxScrollOffset) {
            scrollOffset = maxScrollOffset;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        // The indicator moves in proportion, e.g. 324 * 57 / 648 = 28 px; the zero check avoids
        // dividing by zero.
        int offsetX = maxScrollOffset != 0 ? scrollOffset * indicatorWidth / maxScrollOffset : 0;
        if (offsetX < 0) {
            offsetX = 0;
        }
        if (offsetX > indicatorWidth) {
            offsetX = indicatorWidth;
        }
        // A negative x scroll shifts the indicator content to the right.
        indicatorLayout.scrollTo(-offsetX, 0);
    }

    /**
     * Fewer than five entries share the screen evenly; otherwise each gets a fifth.
     */
    private int calcEntryWidth(List<ItemModel> entries) {
        int screenWidth = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
        if (entries.size() < maxVisibleCount) {
            return screenWidth / entries.size();
        }
        return screenWidth / maxVisibleCount;
    }

    private ModleEntryView createEntryView(String title, int entryIconRes, int entryColorRes) {
        ModleEntryView entryView = new ModleEntryView(context);
        entryView.setEntryTitle(title);
        entryView.setEntryIconRes(entryIconRes);
        entryView.setEntryColorRes(entryColorRes);
        return entryView;
    }

    public void setClickListener(OnEntryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Binds a fixed index to a View click, so subclasses receive the index with the view.
     */
    abstract class EntryClickHandler implements View.OnClickListener {

        private int entryIndex;

        public EntryClickHandler(int entryIndex) {
            this.entryIndex = entryIndex;
        }

        @Override
        public final void onClick(View v) {
            onEntryClick(entryIndex, v);
        }

        public abstract void onEntryClick(int entry, View v);
    }

    public interface OnEntryClickListener {
        void onEntryClick(int entryIndex, View v);
    }

}
