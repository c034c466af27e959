/*
 * Full-screen overlay placed on the root activity's decor view, holding a ViewPager, a background
 * whose alpha follows the transition, and an ext-view container that is created on first use.
 * Gallery creates it through start and stores a transition with initFromTransition. When the pager
 * reports a new adapter, that transition becomes a ViewsTransitionAnimator whose position updates
 * fade the background and ext views. The overlay removes itself when the state reaches 0 while the
 * flag is set. exit uses the animator's exit or a 200 ms fade-out, and sets mIsLeaving, which then
 * blocks paging and data refreshes.
 */
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.RecyclePagerAdapter;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;
import com.nd.sdp.android.common.ui.gallery.pagerloader.utils.Preconditions;

import java.util.List;

public class GalleryPager extends RelativeLayout implements ViewPositionAnimator.PositionUpdateListener, CompatViewPager.OnAdapterChange {
    private CompatViewPager mPager;
    private final Activity mActivity;
    /**
     * Stays null when no transition was given or before the adapter is set.
     */
    private ViewsTransitionAnimator<Integer> mAnimator;
    private View mBackground;
    private FrameLayout mExtView;
    private GestureTransitions<Integer> mFromTransitions;
    private boolean mImmersive;

    /**
     * Set once exit starts and never reset, so a leaving pager ignores later page and data
     * changes.
     */
    private boolean mIsLeaving;

    public GalleryPager(Activity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_ui_gallery_layout_fullscreen_pager, this, true);
        mPager = (CompatViewPager) findViewById(R.id.advanced_pager);
        mPager.setOnAdapterChange(this);
        mBackground = findViewById(R.id.advanced_full_background);
        // Starts fully opaque; onPositionUpdate later sets the alpha from the transition state.
        mBackground.getBackground().setAlpha(255);
    }

    public void addExtView(int extViewRes) {
        ensureExtView();
        LayoutInflater.from(getContext()).inflate(extViewRes, mExtView, true);
    }

    /**
     * Inflates the ViewStub only on first use and caches the container, since a stub can be
     * inflated only once. Immersive padding uses mImmersive as it is at that moment.
     */
    private void ensureExtView() {
        if (mExtView == null) {
            ViewStub extViewStub = (ViewStub) findViewById(R.id.vsExt);
            mExtView = (FrameLayout) extViewStub.inflate();
            if (mImmersive) {
                GalleryUtil.doScreenPaddingMargin(mActivity, mExtView);
            }
        }
    }

    public void addExtView(View view, FrameLayout.LayoutParams layoutParams) {
        Preconditions.checkNotNull(view, "Ext view cannot be null");
        Preconditions.checkNotNull(layoutParams, "Ext view params cannot be null");
        ensureExtView();
        mExtView.addView(view, layoutParams);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-up of back triggers exit, and exit always returns true, so the key is
        // consumed; this relies on the focus requested in start.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return exit();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public boolean isLeaving() {
        return mIsLeaving;
    }

    public List<GalleryData> getData() {
        // Requires the adapter to be a RecyclePagerAdapter.
        return ((RecyclePagerAdapter) mPager.getAdapter()).getDatas();
    }

    public void notifyDataSetChanged() {
        if (isLeaving()) {
            return;
        }
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        if (isLeaving()) {
            return;
        }
        mPager.setCurrentItem(position, smoothScroll);
    }

    public boolean exit() {
        // Falls back to a 200 ms fade to alpha 0 and then removal from the decor view; mIsLeaving
        // keeps repeated back presses from restarting the fade.
        if (mAnimator == null || !mAnimator.isReady()) {
            if (!mIsLeaving) {
                mIsLeaving = true;
                animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(GalleryPager.this);
                    }
                }).start();
            }
        } else {
            // With a ready animator, exit starts only once; removal happens in onPositionUpdate
            // when the state reaches 0.
            if (!mAnimator.isLeaving()) {
                mAnimator.exit(true);
                mIsLeaving = true;
            }
        }
        // Always true, including when an exit is already running.
        return true;
    }

    public ViewPager getPager() {
        return mPager;
    }

    /**
     * Attaches a new overlay to the root activity's decor view so it covers the whole window;
     * focus is requested before adding so the back key reaches dispatchKeyEventPreIme.
     */
    static GalleryPager start(final Activity activity) {
        Preconditions.checkNotNull(activity, "activity cannot be null");
        Activity rootActivity = ensureActivityIsRootActivity(activity);
        FrameLayout windowView = (FrameLayout) rootActivity.getWindow().getDecorView();

        GalleryPager galleryPager = new GalleryPager(rootActivity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        galleryPager.setFocusable(true);
        galleryPager.setFocusableInTouchMode(true);
        galleryPager.requestFocus();
        windowView.addView(galleryPager, layoutParams);
        return galleryPager;
    }

    /**
     * Follows getParent until it is null, so an embedded child activity resolves to its outermost
     * parent, whose window gets the overlay.
     */
    private static Activity ensureActivityIsRootActivity(Activity activity) {
        Activity res = activity;
        while (res.getParent() != null) {
            res = res.getParent();
        }
        return res;
    }

    @Override
    public void onAdapterChange(final PagerAdapter pagerAdapter) {
        // A null transition becomes a transition from no view, and mAnimator stays null, so
        // Gallery fades in and exit fades out.
        if (mFromTransitions == null) {
            mFromTransitions = GestureTransitions.fromNone();
        } else {
            // Maps a pager position to its view holder's track view, or null when no holder exists
            // for that position.
            SimpleTracker tracker = new SimpleTracker() {
                @Override
                public View getViewAt(int pos) {
                    RecyclePagerAdapter.ViewHolder viewHolder = ((RecyclePagerAdapter) pagerAdapter).getViewHolder(pos);
                    if (viewHolder == null) {
                        return null;
                    }
                    return viewHolder.getTrackView();
                }
            };
            // Each adapter change builds a new animator and registers this view for its updates.
            mAnimator = mFromTransitions.into(mPager, tracker);
            mAnimator.addPositionUpdateListener(this);
        }
    }

    @Override
    public void onPositionUpdate(final float state, final boolean isOnMove) {
        // State runs from 0 to 1; for example, state 0.5 gives alpha (int) 127.5 = 127, and state
        // 0 hides the background entirely.
        mBackground.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        final Drawable background = mBackground.getBackground();
        background.setAlpha((int) (state * 255));

        if (mExtView != null) {
            mExtView.setVisibility(state != 0 ? View.VISIBLE : View.INVISIBLE);
            mExtView.setAlpha(state);
        }

        // Reaching 0 with the flag set means the exit transition has ended, so the overlay removes
        // itself from the decor view.
        if (isOnMove && state == 0) {
            ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(this);
        }
    }

    public ViewsTransitionAnimator<Integer> getAnimator() {
        return mAnimator;
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    public FrameLayout getExtViewContainer() {
        return mExtView;
    }

    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    /**
     * Read only in onAdapterChange, so this must be called before the pager gets its adapter.
     */
    public void initFromTransition(GestureTransitions<Integer> fromTransitions) {
        this.mFromTransitions = fromTransitions;
    }

    /**
     * Affects only an ext container created after this call.
     */
    public void setImmersive(boolean immersive) {
        this.mImmersive = immersive;
    }
}
