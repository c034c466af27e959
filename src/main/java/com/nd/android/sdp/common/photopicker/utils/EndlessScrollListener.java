package com.nd.android.sdp.common.photopicker.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动监听
 */

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessScrollListener.class.getSimpleName();
    // The total item count after the last load finished.
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int currentPage = 0;
    /**
     * Item and first-visible counts come from this manager. The child count comes from the
     * RecyclerView passed to onScrolled.
     */
    private GridLayoutManager layoutManager;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // Counts taken on the latest scroll event.
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    public EndlessScrollListener(GridLayoutManager lm) {
        layoutManager = lm;
    }

    /**
     * A load counts as finished only when the item count grows. A load that adds no items leaves
     * loading true, so onLoadMore is not called again.
     */
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // loading starts true, so nothing fires until the adapter first reports more than 0
            // items.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // Incremented before the call, so the first onLoadMore receives page 1.
            currentPage++;
            onLoadMore(currentPage);
            // Set after onLoadMore, so this listener is not re-entered during the same scroll
            // event.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}
