/*
 * Collects settings for a full-screen image pager through chained calls and shows it when start is
 * called. start adds a GalleryPager to the root activity's decor view and passes it the transition
 * from the current TransitionCreator. It then binds data at the chosen position through the
 * Loader. After that it either runs the animator's enter or a fade-in, applies screen padding when
 * not immersive, and finally runs the plugins. The transition must be handed over before the data
 * is bound, because GalleryPager builds its animator in its adapter-change callback, and start
 * reads that animator only afterwards.
 */
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.nd.sdp.android.common.ui.gallery.pagerloader.Loader;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.RecyclePagerAdapter;
import com.nd.sdp.android.common.ui.gallery.pagerloader.listener.GestureListenerOptions;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;
import com.nd.sdp.android.common.ui.gallery.pagerloader.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class Gallery {
    /**
     * Filled only by data(), which appends, so several calls concatenate their lists.
     */
    private List<GalleryData> mGalleryData;
    /**
     * Defaults to 0 and serves both as the loader's start page and as the page the enter animation
     * starts from.
     */
    private int mPosition;
    /**
     * Defaults to a loader for the constructor's activity; loader() replaces it, and the tap-exit
     * gesture is added to whichever loader is set when start runs.
     */
    private Loader mLoader;
    private boolean mTapExit;
    private final Activity mActivity;
    private boolean mImmersive = true;
    private List<GalleryPlugin> mGalleryPlugins;
    /**
     * Null until a tracker overload is called; each overload replaces the previous creator, so the
     * last call wins.
     */
    private TransitionCreator mTransitionCreator;

    /**
     * Maps a data item back to the source view it was shown in, so a RecyclerView tracker can
     * follow items by data instead of by index.
     */
    public interface GalleryDataTracker {
        View getViewByData(GalleryData galleryData);
    }

    private Gallery(Activity activity) {
        mGalleryData = new ArrayList<>();
        mGalleryPlugins = new ArrayList<>();
        mActivity = activity;
        mLoader = Loader.with(activity);
    }

    public static Gallery with(Activity activity) {
        Preconditions.checkNotNull(activity, "activity cannot be null");
        return new Gallery(activity);
    }

    public Gallery immersive(boolean immersive) {
        this.mImmersive = immersive;
        return this;
    }

    public Gallery plugin(GalleryPlugin galleryPlugin) {
        Preconditions.checkNotNull(galleryPlugin, "GalleryPlugin cannot be null");
        mGalleryPlugins.add(galleryPlugin);
        return this;
    }

    public Gallery data(List<GalleryData> galleryData) {
        Preconditions.checkNotNull(galleryData, "Gallery Data cannot be null");
        mGalleryData.addAll(galleryData);
        return this;
    }

    public Gallery position(int position) {
        this.mPosition = position;
        return this;
    }

    public Gallery loader(Loader loader) {
        Preconditions.checkNotNull(loader, "loader cannot be null");
        this.mLoader = loader;
        return this;
    }

    /**
     * Returns the same transitions object for every start and ignores the pager it is given.
     */
    public Gallery tracker(final GestureTransitions<Integer> fromTransitions) {
        Preconditions.checkNotNull(fromTransitions, "Tracker fromTransitions cannot be null");
        mTransitionCreator = new TransitionCreator() {
            @Override
            public GestureTransitions<Integer> getTransitions(GalleryPager viewPager) {
                return fromTransitions;
            }
        };
        return this;
    }

    /**
     * Builds a new transition from the single view on each start, whichever page is open.
     */
    public Gallery tracker(final View view) {
        Preconditions.checkNotNull(view, "Tracker view cannot be null");
        mTransitionCreator = new TransitionCreator() {
            @Override
            public GestureTransitions<Integer> getTransitions(GalleryPager viewPager) {
                return GestureTransitions.from(view);
            }
        };

        return this;
    }

    public Gallery tracker(final RecyclerView recyclerViewSource, final SimpleTracker simpleTracker) {
        Preconditions.checkNotNull(recyclerViewSource, "Tracker recyclerViewSource cannot be null");
        Preconditions.checkNotNull(simpleTracker, "Tracker simpleTracker cannot be null");
        mTransitionCreator = new TransitionCreator() {
            @Override
            public GestureTransitions<Integer> getTransitions(GalleryPager viewPager) {
                return GestureTransitions.from(recyclerViewSource, simpleTracker);
            }
        };

        return this;
    }

    /**
     * getViewAt resolves a position through the pager's current adapter data when the transition
     * asks for it, so it follows that list rather than the list passed to data(); the adapter must
     * be a RecyclePagerAdapter or the cast throws.
     */
    public Gallery tracker(final RecyclerView recyclerViewSource, final GalleryDataTracker galleryDataTracker) {
        Preconditions.checkNotNull(recyclerViewSource, "Tracker recyclerViewSource cannot be null");
        Preconditions.checkNotNull(galleryDataTracker, "Tracker galleryDataTracker cannot be null");

        mTransitionCreator = new TransitionCreator() {
            @Override
            public GestureTransitions<Integer> getTransitions(final GalleryPager galleryPager) {

                return GestureTransitions.from(recyclerViewSource, new SimpleTracker() {
                    @Override
                    protected View getViewAt(int position) {
                        List<GalleryData> datas = ((RecyclePagerAdapter) galleryPager.getViewPager().getAdapter()).getDatas();
                        return galleryDataTracker.getViewByData(datas.get(position));
                    }
                });
            }
        };
        return this;
    }

    public Gallery tracker(TransitionCreator transitionCreator) {
        Preconditions.checkNotNull(transitionCreator, "transitionCreator cannot be null");
        mTransitionCreator = transitionCreator;
        return this;
    }

    /**
     * Once set there is no call that clears it.
     */
    public Gallery tapExit() {
        mTapExit = true;
        return this;
    }

    /**
     * The given activity hosts the pager and is used for padding, while the default loader was
     * built from the activity passed to with.
     */
    public GalleryPager start(Activity activity) {
        GalleryPager galleryPager = GalleryPager.start(activity);
        // Without a creator the pager gets null, falls back to a transition from no view, and
        // keeps a null animator.
        if (null != mTransitionCreator) {
            galleryPager.initFromTransition(mTransitionCreator.getTransitions(galleryPager));
        } else {
            galleryPager.initFromTransition(null);
        }

        ViewPager pager = galleryPager.getPager();
        if (mTapExit) {
            // The single-tap exit listener is registered on the loader before the data is bound
            // into the pager.
            mLoader.gesture(GestureListenerOptions.singleTap(new OnTapExitListener()));
        }
        mLoader.data(mGalleryData).position(mPosition).into(pager);

        ViewsTransitionAnimator<Integer> animator = galleryPager.getAnimator();
        if (animator != null) {
            // Animates in from the tracked view for mPosition.
            animator.enter(mPosition, true);
        } else {
            // Without an animator the overlay fades from alpha 0 to 1 over 300 ms instead.
            galleryPager.setAlpha(0);
            galleryPager.animate().alpha(1).setDuration(300).start();
        }

        // In non-immersive mode the whole pager is padded now; in immersive mode only the ext
        // container gets padding, when GalleryPager first creates it.
        if (!mImmersive) {
            GalleryUtil.doScreenPaddingMargin(activity, galleryPager);
        }
        // Set before the plugins run, so ext views that plugins add already see the final
        // immersive flag.
        galleryPager.setImmersive(mImmersive);
        applyPlugin(galleryPager);
        return galleryPager;
    }

    public GalleryPager start() {
        // Uses the activity given to with.
        return start(mActivity);
    }

    /**
     * Calls each plugin once, in the order it was added, with this builder and the started pager.
     */
    private void applyPlugin(GalleryPager galleryPager) {
        for (GalleryPlugin galleryPlugin : mGalleryPlugins) {
            galleryPlugin.apply(this, galleryPager);
        }
    }
}
