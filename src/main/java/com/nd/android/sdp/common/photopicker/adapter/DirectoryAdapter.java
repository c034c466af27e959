/*
 * Lists photo buckets for a directory chooser as a BaseAdapter for list widgets. addDirectories
 * appends buckets and refreshes the list. getView inflates a row or reuses one, then hands the
 * bucket to a holder. The holder fills in the name, the count, a video badge and a cover thumbnail
 * loaded through the shared PickerImageLoader. Buckets are only ever appended; nothing here
 * removes them.
 */
package com.nd.android.sdp.common.photopicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.sdp.common.photopicker.PickerImageLoader;
import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoBucket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private final List<PhotoBucket> directories = new ArrayList<>();

    public DirectoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }

    public PhotoBucket getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the bucket's hashCode, so it follows PhotoBucket's equality rather
        // than the row position.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder dirViewHolder;

        // A recycled row already carries its holder in the view tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.picker_item_directory, parent, false);
            dirViewHolder = new DirectoryViewHolder(convertView);
            convertView.setTag(dirViewHolder);
        } else {
            dirViewHolder = (DirectoryViewHolder) convertView.getTag();
        }
        dirViewHolder.bind(directories.get(position));
        return convertView;
    }

    public void addDirectories(List<PhotoBucket> directories) {
        this.directories.addAll(directories);
        notifyDataSetChanged();
    }

    /**
     * The holder is a non-static inner class so that bind can reach the adapter's context for
     * strings and for the finishing check.
     */
    private class DirectoryViewHolder {

        public ImageView cover;
        public TextView name;
        public TextView count;
        public ImageView videoIcon;

        public DirectoryViewHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.iv_dir_cover);
            name = (TextView) itemView.findViewById(R.id.tv_dir_name);
            count = (TextView) itemView.findViewById(R.id.tv_dir_count);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
        }

        public void bind(PhotoBucket item) {
            // Binding stops once the hosting Activity is finishing, so no image load starts for a
            // screen that is being torn down.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }

            }
            if (item == null) {
                return;
            }
            name.setText(item.getBucketName());
            count.setText(context.getString(R.string.picker_image_count, item.getCount()));
            // A bucket id of -2 shows the video badge. Any other id hides it, which also clears a
            // badge left on a recycled row.
            videoIcon.setVisibility(item.getBucketId() == -2 ? View.VISIBLE : View.GONE);
            String imgUri;
            if (item.isAllMedia()) {
                imgUri = "content://media/external/video/media/" + item.getCoverId();
            } else {
                imgUri = "content://media/external/images/media/" + item.getCoverId();
            }
            // resetViewBeforeLoading clears the old cover of a recycled row. RGB_565 uses half the
            // memory per pixel of ARGB_8888 but drops transparency.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
            PickerImageLoader.getInstance().displayImage(imgUri, cover, options);
        }

    }
}
