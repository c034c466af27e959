/*
 * A PagerAdapter that reuses page holders per view type. instantiateItem takes a holder from that
 * type's queue, or creates one when the queue is empty. It records the holder's position, tracks
 * it as attached, adds its view and binds it. destroyItem undoes this and queues the holder.
 * getItemPosition always answers POSITION_NONE, so each notifyDataSetChanged makes the pager
 * destroy and rebuild its current pages, which then pass through the queues and are bound again.
 */
package com.nd.sdp.android.common.ui.gallery.pagerloader.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * A pager adapter over gallery items that reuses page holders of the same view type, the way a
 * RecyclerView does.
 */
public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.ViewHolder> extends PagerAdapter {
    /**
     * getDatas hands out this list itself, so edits through it reach the pager only after a later
     * notifyDataSetChanged.
     */
    private final List<GalleryData> datas = new ArrayList<>();
    /**
     * Keyed by view type; a queue is created the first time a holder of that type is destroyed.
     */
    private final SparseArray<Queue<VH>> recycled = new SparseArray<>();
    /**
     * Keyed by adapter position, holding only pages currently in the pager. getViewHolder returns
     * null for others.
     */
    private final SparseArray<VH> attached = new SparseArray<>();

    public abstract static class ViewHolder {
        public final View itemView;
        /**
         * viewType is written only when the holder is created. position is -1 whenever the holder
         * is not attached.
         */
        int viewType;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The view a transition into or out of the pager follows. */
        public abstract View getTrackView();

        public int getAdapterPosition() {
            return position;
        }
    }

    public List<GalleryData> getDatas() {
        return datas;
    }

    /**
     * Replaces the contents and notifies the pager, which then rebuilds every page because of
     * POSITION_NONE.
     */
    public void setDatas(List<GalleryData> items) {
        datas.clear();
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public VH getViewHolder(int position) {
        return attached.get(position);
    }

    /**
     * Subclasses with a single page kind may keep the default type 0.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public abstract VH onCreateViewHolder(ViewGroup container, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public void onRecycleViewHolder(VH holder) {
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        Queue<VH> queue = recycled.get(viewType);
        // Example: destroying an image page at position 0 queues its holder under type 0.
        // Instantiating an image at position 5 later polls that holder and rebinds it without
        // calling onCreateViewHolder.
        VH holder = queue == null ? null : queue.poll();
        if (holder == null) {
            holder = onCreateViewHolder(container, viewType);
            // A reused holder keeps its earlier viewType, which equals the requested one because
            // it came from that type's queue.
            holder.viewType = viewType;
        }
        holder.position = position;
        attached.put(position, holder);
        // The view is added before binding, so onBindViewHolder runs with the page already in the
        // container.
        container.addView(holder.itemView);
        onBindViewHolder(holder, position);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the holder that instantiateItem returned.
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        attached.remove(position);
        // Reset before onRecycleViewHolder, so the callback sees the holder as detached.
        holder.position = -1;
        onRecycleViewHolder(holder);
        Queue<VH> queue = recycled.get(holder.viewType);
        if (queue == null) {
            queue = new LinkedList<>();
            recycled.put(holder.viewType, queue);
        }
        queue.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The pager matches its child views to pages by the holder's root view.
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as gone on each data change, so none keeps a stale binding.
        return POSITION_NONE;
    }
}
