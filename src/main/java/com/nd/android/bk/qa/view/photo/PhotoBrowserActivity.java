/*
 * Shows a black, full-screen, swipeable pager of zoomable pictures, built in code without a
 * layout, with the addresses taken from the "imageUrls" extra. onCreate gathers the addresses,
 * makes sure the shared ImageLoader is set up, and builds the pager with an index label at the
 * bottom. It then opens at the picture named by "curImageUrl". Each page loads its picture through
 * ImageLoader, and a tap on any picture closes the activity.
 */
package com.nd.android.bk.qa.view.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

/**
 * Browses the pictures of the "imageUrls" extra, full screen and zoomable, opening at "curImageUrl".
 * A tap closes it.
 */
public class PhotoBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] imageUrls = getIntent().getStringArrayExtra("imageUrls");
        // A missing extra becomes an empty array, so the adapter shows no pages and the label
        // stays blank.
        if (imageUrls == null) {
            imageUrls = new String[0];
        }
        final String[] urls = imageUrls;
        // ImageLoader.getInstance() is one shared instance, and it is set up here with default
        // settings only if nothing else in the app has set it up already.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        final TextView indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        root.addView(pager);
        root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setOnViewTapListener((view, x, y) -> finish());
                ImageLoader.getInstance().displayImage(urls[position], photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are made per position and removed when the pager drops them, so only pages
                // near the current one hold a PhotoView.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label is one-based, so position 0 of 5 pictures reads "1/5".
                indexView.setText((position + 1) + "/" + urls.length);
            }
        });
        // indexOf gives -1 when "curImageUrl" is missing or not in the list, and max turns that
        // into the first page.
        int current = Math.max(0, Arrays.asList(urls).indexOf(getIntent().getStringExtra("curImageUrl")));
        pager.setCurrentItem(current);
        // Sets the label for the opening page, and an empty list leaves it blank instead of
        // showing "1/0".
        indexView.setText(urls.length == 0 ? "" : (current + 1) + "/" + urls.length);
    }
}
