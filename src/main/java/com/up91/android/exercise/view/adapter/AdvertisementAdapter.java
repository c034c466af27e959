/*
 * Pages a list of prebuilt banner images in a ViewPager, pairing imageViews and advertisementItems
 * by position. The page count comes from the ad items, so imageViews needs at least as many
 * entries. Tapping a page opens AdvertisementActivity with that item's title and link. Pages are
 * the ImageViews themselves, added when created and removed when destroyed, and no state is saved.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;

import java.util.List;

/**
 * 广告模块(多个广告)
 */
public class AdvertisementAdapter extends PagerAdapter {
    private Context context;
    private List<ImageView> imageViews;
    private List<Advertisement.AdvertisementItem> advertisementItems;

    public AdvertisementAdapter(Context context, List<ImageView> imageViews, List<Advertisement.AdvertisementItem> advertisementItems) {
        this.context = context;
        this.imageViews = imageViews;
        this.advertisementItems = advertisementItems;
    }

    @Override
    public int getCount()
    {
        // A null item list gives zero pages.
        if(advertisementItems!=null){
            return advertisementItems.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the view itself as the page key, so an identity check is the
        // match.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    @Override
    public Parcelable saveState()
    {
        // Returning null means the pager keeps no adapter state across restores.
        return null;
    }

    //初始化页面
    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        // The same ImageView is reused for its position each time that page is created.
        ImageView imageView = imageViews.get(position);
        ((ViewPager) container).addView(imageView);
        final Advertisement.AdvertisementItem item = advertisementItems.get(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up again at click time, so the extras come from the list
                // as it is then.
                Intent intent=new Intent(context,AdvertisementActivity.class);
                intent.putExtra("title",advertisementItems.get(position).getTitle());
                intent.putExtra("url",advertisementItems.get(position).getLinkUrl());
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    //销毁页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

}
