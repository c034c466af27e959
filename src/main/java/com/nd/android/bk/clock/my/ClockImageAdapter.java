/*
 * Shows image URLs as tiles that open a photo browser on tap and, when deletable, can be removed.
 * The URL list is shared with the caller: a removal edits it in place, tells the optional listener
 * the index, then refreshes every row. Each tile's height is set from the parent's width when the
 * holder is created.
 */
package com.nd.android.bk.clock.my;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.qa.view.photo.PhotoBrowserActivity;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

public class ClockImageAdapter extends RecyclerView.Adapter {

    /**
     * Same list object the caller passed, so deletions here change the caller's list too.
     */
    private List<String> urls;
    private Context context;
    private boolean deletable;
    private ImageRemoveListener listener;

    public ClockImageAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setListener(ImageRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AbsViewHolder) holder, position);
    }

    public AbsViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_image_item, parent, false);
        // A third of the parent's measured width, matching a three-column grid; e.g. 900 px gives
        // 300 px tiles, and a parent not yet measured gives 0.
        int itemWidth = parent.getMeasuredWidth() / 3;
        view.getLayoutParams().height = itemWidth;
        return new ImageHolder(view);
    }

    public void bindHolder(AbsViewHolder holder, int position) {
        holder.bindData(urls.get(position), position);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    private class ImageHolder extends AbsViewHolder<String> {

        private ImageView photoView;
        private ImageView deleteView;

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            photoView = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        @Override
        public void bindData(final String data, final int position) {
            // Loaded as a center-cropped bitmap with all disk caching and the common placeholder.
            Glide.with(AppContextHolder.getContext())
                    .load(data)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_common_course)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 浏览图片
                    String[] imageUrls = new String[urls.size()];
                    // Copies the list as it stands at tap time, so the browser gets every URL in
                    // order, with the tapped one passed separately as curImageUrl.
                    for (int i = 0; i < urls.size(); i++) {
                        imageUrls[i] = urls.get(i);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", imageUrls);
                    intent.putExtra("curImageUrl", data);
                    intent.setClass(context, PhotoBrowserActivity.class);
                    context.startActivity(intent);
                }
            });
            // 删除图片
            if (!deletable) {
                // Non-deletable tiles stop here, before the delete icon is shown or given a
                // handler.
                return;
            }
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured at bind time; the full notifyDataSetChanged below
                    // rebinds every row so each delete handler gets its new index.
                    urls.remove(position);
                    if (listener != null) {
                        listener.onImageRemoved(position);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Called after the URL is removed and before the refresh, with the removed index.
     */
    public interface ImageRemoveListener {
        void onImageRemoved(int index);
    }
}
