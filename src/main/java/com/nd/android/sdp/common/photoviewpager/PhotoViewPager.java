/*
 * Pages through a list of Info items, with an inner FragmentStatePagerAdapter creating one
 * fragment per item via Info.createFragment. The setters only store listeners, the loader, the
 * header view, flags and a bitmap. getItem copies whatever is stored at that moment into each new
 * fragment, so a later setter reaches only fragments created after it. setup stores the list,
 * arguments and start position, then installs the adapter. Live fragments are tracked by position
 * for getFragment, and touch handling swallows exceptions from the base ViewPager.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.sdp.common.photoviewpager.callback.BitmapReceiver;
import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewDismissListener;
import com.nd.android.sdp.common.photoviewpager.listener.ScrollListener;
import com.nd.android.sdp.common.photoviewpager.listener.TouchListener;
import com.nd.android.sdp.common.photoviewpager.callback.PageDataProvider;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.util.ArrayList;

class PhotoViewPager extends ViewPager implements BitmapReceiver {
    private ArrayList<? extends Info> infos;
    // 当前激活的fragment的位置
    private int currentPosition;
    private View headerView;
    private ImageLoader2 imageLoader;
    private Bundle arguments;
    private ScrollListener scrollListener;
    private TouchListener touchListener;
    private OnPreviewDismissListener pageStateListener;
    private View.OnClickListener clickListener;
    private PhotoCacheProvider dataListener;
    private PageDataProvider dataProvider;
    private Bitmap bitmap;
    private boolean finished;
    private boolean interactive;
    private SparseArray<BasePagerFragment> fragments = new SparseArray<>();

    public PhotoViewPager(Context context) {
        super(context);
        // Any context that is not a FragmentActivity is rejected with an IllegalArgumentException.
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException();
        }
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException();
        }
    }


    public void setup(FragmentManager fm, ArrayList<? extends Info> infos, Bundle args, int position) {
        this.infos = infos;
        this.arguments = args;
        // The start position is stored before the adapter is installed so that getItem can
        // activate that page's fragment.
        this.currentPosition = position;
        setAdapter(new PhotoPagerAdapter(fm));
        setCurrentItem(position);
    }

    public void setImageLoader(ImageLoader2 loader) {
        this.imageLoader = loader;
    }

    public void setHeaderView(View header) {
        this.headerView = header;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setPageStateListener(OnPreviewDismissListener pageStateListener) {
        this.pageStateListener = pageStateListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDataListener(PhotoCacheProvider dataListener) {
        this.dataListener = dataListener;
    }

    public void setDataProvider(PageDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void markFinished() {
        this.finished = true;
    }

    public void setInteractive(boolean broadcast) {
        this.interactive = broadcast;
    }

    public BasePagerFragment getFragment(int position) {
        // Returns null for a position whose fragment has not been created yet or has already been
        // destroyed.
        return fragments.get(position);
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // existing fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Info data = infos.get(position);
            BasePagerFragment fragment = data.createFragment(arguments, dataProvider);
            fragments.put(position, fragment);
            fragment.setHeaderView(headerView);
            fragment.setFinished(finished);
            fragment.setPageStateListener(pageStateListener);
            fragment.setImageLoader(imageLoader);
            fragment.setClickListener(clickListener);
            fragment.setScrollListener(scrollListener);
            fragment.setTouchListener(touchListener);
            fragment.setDataListener(dataListener);
            fragment.setInteractive(interactive);
            // Only the first fragment created at the start position is activated. For example,
            // after setup with position 3, getItem(3) activates it and sets currentPosition to -1.
            // A later re-creation of page 3 is therefore not activated again.
            if (position == currentPosition) {
                fragment.activate();
                currentPosition = -1;
            }
            // The shared bitmap is passed only to fragments that implement BitmapReceiver, and
            // only once one has been set.
            if (fragment instanceof BitmapReceiver && bitmap != null) {
                ((BitmapReceiver) fragment).setBitmap(bitmap);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry keeps the map limited to fragments the adapter still holds.
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            // Relies on setup having set infos, which it does before creating this adapter.
            return infos.size();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // These two exception types from the base handling are swallowed, and the event is then
        // reported as not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Any exception is printed and the event is reported as not handled.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
