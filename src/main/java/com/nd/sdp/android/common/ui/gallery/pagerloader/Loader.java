/*
 * Fills a ViewPager with gallery pages. The fluent calls collect the activity, the items, the
 * start position and the gesture options. into() then builds a PageAdapter, installs it and hooks
 * page changes so that the holder at the selected page gets onSelect and the current page's holder
 * gets onScroll when a drag starts. It then jumps to the start position. The adapter picks an
 * image or video holder by the item's class, hands every holder the same gesture options, and
 * tells the start page once through IEntranceCapability.
 */
package com.nd.sdp.android.common.ui.gallery.pagerloader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.nd.sdp.android.common.ui.gallery.page.image.GalleryImage;
import com.nd.sdp.android.common.ui.gallery.page.image.GalleryImagePageHolder;
import com.nd.sdp.android.common.ui.gallery.page.video.GalleryVideo;
import com.nd.sdp.android.common.ui.gallery.page.video.GalleryVideoPageHolder;
import com.nd.sdp.android.common.ui.gallery.pagerloader.ability.IEntranceCapability;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.ExtendablePageHolder;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.RecyclePagerAdapter;
import com.nd.sdp.android.common.ui.gallery.pagerloader.listener.GestureListenerOptions;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;
import com.nd.sdp.android.common.ui.gallery.pagerloader.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/** Fills a ViewPager with gallery pages: one page holder per item, chosen by the item's kind. */
public class Loader {
    /**
     * These view-type codes go from getItemViewType to onCreateViewHolder. RecyclePagerAdapter
     * keeps a separate reuse queue per code, so an image holder is never rebound to a video item.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;

    private final Activity activity;
    private final List<GalleryData> data = new ArrayList<>();
    private int position;
    private GestureListenerOptions gestureListener;
    /**
     * Once set, stays true for this Loader. If the start page is later destroyed and bound again,
     * it gets no second onEnter.
     */
    private boolean entered;

    private Loader(Activity activity) {
        this.activity = activity;
    }

    public static Loader with(Activity activity) {
        Preconditions.checkNotNull(activity, "activity cannot be null");
        return new Loader(activity);
    }

    /**
     * Appends to the list rather than replacing it, so calling this twice concatenates the lists.
     * into() later copies the list into the adapter.
     */
    public Loader data(List<GalleryData> items) {
        data.addAll(items);
        return this;
    }

    /**
     * Not checked against the data size. A value outside 0..size-1 matches no position that
     * onBindViewHolder binds, so no page gets onEnter.
     */
    public Loader position(int position) {
        this.position = position;
        return this;
    }

    /**
     * May be left unset; every holder then receives a null listener.
     */
    public Loader gesture(GestureListenerOptions options) {
        this.gestureListener = options;
        return this;
    }

    /** Installs the pages into the pager and shows the item at the position. */
    public void into(final ViewPager pager) {
        // Each into() call makes its own adapter and registers another page-change listener on the
        // pager.
        final PageAdapter adapter = new PageAdapter();
        adapter.setDatas(data);
        // The adapter is set before setCurrentItem because the pager needs the item count to place
        // the start page.
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                // The holder is looked up among attached pages only. If the selected page is not
                // instantiated yet, it is null and onSelect is skipped.
                ExtendablePageHolder<GalleryData> holder = adapter.getViewHolder(selected);
                if (holder != null) {
                    holder.onSelect();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Uses the page currently shown, not the one being swiped towards. Only the start
                // of a user drag (SCROLL_STATE_DRAGGING) calls onScroll; settling and idle states
                // do not.
                ExtendablePageHolder<GalleryData> holder = adapter.getViewHolder(pager.getCurrentItem());
                if (state == ViewPager.SCROLL_STATE_DRAGGING && holder != null) {
                    holder.onScroll();
                }
            }
        });
        // false jumps without a scroll animation.
        pager.setCurrentItem(position, false);
    }

    /**
     * An inner class that reads the enclosing Loader's activity, gesture options, start position
     * and entered flag.
     */
    private class PageAdapter extends RecyclePagerAdapter<ExtendablePageHolder<GalleryData>> {

        @Override
        public int getItemViewType(int position) {
            GalleryData item = getDatas().get(position);
            if (item instanceof GalleryImage) {
                return TYPE_IMAGE;
            }
            if (item instanceof GalleryVideo) {
                return TYPE_VIDEO;
            }
            // Any other GalleryData kind fails here, when the pager first instantiates that page,
            // not when the data is passed in.
            throw new IllegalArgumentException("No gallery page for " + item.getClass().getName());
        }

        @Override
        @SuppressWarnings("unchecked")
        public ExtendablePageHolder<GalleryData> onCreateViewHolder(ViewGroup container, int viewType) {
            // The inflater comes from the activity, so the page layouts take the activity's theme.
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Any view type other than TYPE_VIDEO yields an image holder. The raw type is why the
            // method suppresses unchecked warnings.
            ExtendablePageHolder holder = viewType == TYPE_VIDEO
                    ? new GalleryVideoPageHolder(inflater.inflate(com.nd.sdp.android.common.ui.gallery.page.video.R.layout.common_ui_gallery_page_video, container, false), container)
                    : new GalleryImagePageHolder(inflater.inflate(com.nd.sdp.android.common.ui.gallery.page.image.R.layout.common_ui_gallery_page_image, container, false), container);
            // One options object is shared by every holder created by this adapter.
            holder.setOnGestureListener(gestureListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(ExtendablePageHolder<GalleryData> holder, int position) {
            // Binding comes first, so a holder reacting in onEnter already has its item.
            holder.bindData(getDatas().get(position));
            // The page the gallery opens on is told once, after its first binding.
            if (!entered && position == Loader.this.position) {
                entered = true;
                // The flag is consumed even when the start page's holder lacks
                // IEntranceCapability; then no page is told at all.
                if (holder instanceof IEntranceCapability) {
                    ((IEntranceCapability) holder).onEnter();
                }
            }
        }

        @Override
        public void onRecycleViewHolder(ExtendablePageHolder<GalleryData> holder) {
            // RecyclePagerAdapter calls this after removing the view and before queueing the
            // holder for reuse.
            holder.recycle();
        }
    }
}
