/*
 * Shows the full-screen viewer for the Info pages it is given. Its setup values live in fields set
 * by newInstance rather than in the fragment's arguments. onCreateView builds a black
 * RelativeLayout holding a PhotoViewPager. onViewCreated gives the pager its loader, its caches,
 * its listeners and finally its pages. close fades the current page out and then calls dismiss.
 * dismiss removes the viewer from PhotoViewPagerManager, tells the dismiss listener, and closes
 * the hosting activity when it is a CloseCallback. The closing and dismissed flags make each of
 * close and dismiss act only once.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewDismissListener;
import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewPageListener;
import com.nd.android.sdp.common.photoviewpager.iml.ImageLoaderIniter;
import com.nd.android.sdp.common.photoviewpager.listener.CloseCallback;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen viewer: a pager of picture and video pages over a black RelativeLayout, which
 * the host may dress with its own bars (OnPreviewPageListener). ContainerActivity shows it.
 */
public class PhotoViewPagerFragment extends Fragment {
    /**
     * The key under which PhotoViewPagerManager holds this viewer; dismiss removes it.
     */
    private long id;
    private ArrayList<? extends Info> infos;
    private int position;
    private ImageLoader2 imageLoader;
    private Bundle pageArgs;
    private boolean interactive;
    /**
     * Taken from the ImageView the viewer opened from, or decoded from defaultResId in
     * onViewCreated.
     */
    private Bitmap bitmap;
    private int defaultResId;
    private OnPreviewPageListener previewPageListener;
    private OnPreviewDismissListener dismissListener;
    private View.OnClickListener photoClickListener;
    /**
     * Listeners added before the view exists are kept here and attached in onViewCreated. Once the
     * pager exists, they are attached at once as well.
     */
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private PhotoViewPager viewPager;
    private boolean closing;
    private boolean dismissed;

    static PhotoViewPagerFragment newInstance(long id, ArrayList<? extends Info> infos, int position,
                                              ImageLoader2 imageLoader, Bundle pageArgs, boolean interactive, Bitmap bitmap) {
        PhotoViewPagerFragment fragment = new PhotoViewPagerFragment();
        fragment.id = id;
        fragment.infos = infos;
        fragment.position = position;
        fragment.imageLoader = imageLoader;
        fragment.pageArgs = pageArgs;
        fragment.interactive = interactive;
        fragment.bitmap = bitmap;
        return fragment;
    }

    /** The picture a page shows when its image fails to load, unless the opening view gave one. */
    public PhotoViewPagerFragment setDefaultImage(int resId) {
        defaultResId = resId;
        return this;
    }

    public void setOnPreviewPageListener(OnPreviewPageListener listener) {
        previewPageListener = listener;
    }

    public void setOnPreviewDismissListener(OnPreviewDismissListener listener) {
        dismissListener = listener;
    }

    /** A tap on a page; without one, a tap closes the viewer. */
    public void setOnPhotoClickListener(View.OnClickListener listener) {
        photoClickListener = listener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    /**
     * Before the pager exists, this is the starting position.
     */
    public int getCurrentPosition() {
        return viewPager == null ? position : viewPager.getCurrentItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        viewPager = new PhotoViewPager(getActivity());
        viewPager.setId(R.id.photo_viewpager_pager);
        root.addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the cache folder before the pager is given ImageLoaderIniter as its cache
        // provider.
        ImageLoaderIniter.INSTANCE.init(getActivity());
        viewPager.setImageLoader(imageLoader);
        viewPager.setDataListener(ImageLoaderIniter.INSTANCE);
        viewPager.setPageStateListener(dismissListener);
        viewPager.setInteractive(interactive);
        // The default image is used only when the opening view gave no bitmap. So setDefaultImage
        // must be called before the view is created. For example, a null imageView with
        // setDefaultImage(id) decodes that resource here.
        if (bitmap == null && defaultResId != 0) {
            bitmap = android.graphics.BitmapFactory.decodeResource(getResources(), defaultResId);
        }
        if (bitmap != null) {
            viewPager.setBitmap(bitmap);
        }
        // A host photo click listener replaces the default tap action of closing the viewer.
        viewPager.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    photoClickListener.onClick(v);
                } else {
                    close();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Remembers the page being left, starting from the opening position, so its video can
            // be paused when another page is selected.
            private int current = position;

            @Override
            public void onPageSelected(int selected) {
                // The page left behind stops its video.
                BasePagerFragment previous = viewPager.getFragment(current);
                if (previous != null) {
                    previous.pauseVideo();
                }
                current = selected;
            }
        });
        // The host's queued listeners are attached after the pager's own listener.
        for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
            viewPager.addOnPageChangeListener(listener);
        }
        // Pages are handed over last, once the loader, caches and listeners are in place.
        viewPager.setup(getChildFragmentManager(), infos, pageArgs, position);
        // The host gets the root view only after the pager is fully set up, so its bars are added
        // over it.
        if (previewPageListener != null) {
            previewPageListener.onViewCreated(view);
        }
    }

    /** Fades the current page out, then dismisses the viewer. */
    public void close() {
        // A second close while the fade is running does nothing.
        if (closing) {
            return;
        }
        closing = true;
        BasePagerFragment page = viewPager == null ? null : viewPager.getFragment(viewPager.getCurrentItem());
        // With no page or no exit animator (for example, while the picture is still loading), the
        // viewer is dismissed at once.
        ViewPropertyAnimator animator = page == null ? null : page.exitAnimator();
        if (animator == null) {
            dismiss();
        } else {
            // Fades the page to alpha 0 over 200 ms, then dismisses.
            animator.alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }).start();
        }
    }

    /** Closes the viewer at once and tells the host. */
    public void dismiss() {
        // Both close's end action and a direct dismiss or finish can get here; only the first call
        // acts.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // After this, getFragmentById no longer returns this viewer.
        PhotoViewPagerManager.INSTANCE.remove(id);
        if (dismissListener != null) {
            dismissListener.onClose();
        }
        if (getActivity() instanceof CloseCallback) {
            ((CloseCallback) getActivity()).close();
        }
    }

    /** Closes the viewer after the host has taken its result: pages still to come load nothing. */
    public void finish() {
        // Marks the pager finished before dismissing, so pages created later skip loading.
        if (viewPager != null) {
            viewPager.markFinished();
        }
        dismiss();
    }
}
