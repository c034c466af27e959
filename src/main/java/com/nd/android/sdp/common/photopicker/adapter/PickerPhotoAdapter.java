/*
 * Shows a three-column grid of device media, with an optional camera tile at adapter position 0,
 * on top of the selection state in BasePhotoAdapter. onCreateViewHolder inflates one layout for
 * both view types and wires the camera tile's click once. onBindViewHolder sizes each cell, loads
 * the thumbnail from MediaStore through PickerImageLoader, and attaches the photo and checkbox
 * click handlers. A checkbox tap calls selectPhoto or deselectPhoto, reports size and count
 * failures with a Toast, notifies the Selectable listener and rebinds the row. Every conversion
 * from list index to adapter position adds one while the camera tile is shown.
 */
package com.nd.android.sdp.common.photopicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.sdp.common.photopicker.PickerImageLoader;
import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.Photo;
import com.nd.android.sdp.common.photopicker.listener.OnItemClickListener;
import com.nd.android.sdp.common.photopicker.listener.Selectable;
import com.nd.android.sdp.common.photopicker.utils.FileTooBigException;
import com.nd.android.sdp.common.photopicker.utils.OverRangeException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class PickerPhotoAdapter extends BasePhotoAdapter<RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is created as a PhotoViewHolder, so this cast holds for both view types.
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    private Context context;
    private LayoutInflater inflater;
    private Selectable selectionListener = null;
    private OnItemClickListener itemClickListener = null;
    private View.OnClickListener cameraClickListener = null;
    private final int itemSize;

    public PickerPhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // This is the square cell edge in pixels: a third of the screen width minus the item
        // margin. For example, a 1080 px wide screen with a 4 px margin gives 360 − 4 = 356.
        itemSize = (metrics.widthPixels) / 3
                - context.getResources().getDimensionPixelOffset(R.dimen.picker_image_item_margin);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the camera tile, and only while the camera is shown; every other
        // position is a photo.
        if (isShowCamera()) {
            if (position == 0) {
                return CAMERA;
            }
        }
        return PHOTO;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.picker_item_photo, parent, false);
        final PhotoViewHolder photoViewHolder = new PhotoViewHolder(itemView);
        // Camera tiles get their fixed setup and click handler here because nothing about them
        // depends on position. Photo tiles get theirs at bind time.
        if (viewType == CAMERA) {
            photoViewHolder.checkBox.setVisibility(View.GONE);
            photoViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoViewHolder.placeholder.setImageBitmap(null);
            photoViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraClickListener != null) {
                        cameraClickListener.onClick(v);
                    }
                }
            });
        }
        return photoViewHolder;
    }

    public void bindPhotoViewHolder(final PhotoViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.photoView.setLayoutParams(layoutParams);
        // Both the view-type check and the list lookup use the holder's current adapter position
        // rather than the position argument.
        final int i = holder.getAdapterPosition();
        if (getItemViewType(i) == PHOTO) {
            holder.photoView.setBackgroundColor(context.getResources().getColor(R.color.picker_transparent));
            List<Photo> photoList = getPhotos();
            final Photo p;
            // the camera item occupies position 0 when shown
            if (isShowCamera()) {
                p = photoList.get(i - 1);
            } else {
                p = photoList.get(i);
            }
            // The view tag holds the file-scheme path last requested for this view. Rebinding the
            // same photo, for example after a checkbox change, therefore skips reloading the
            // thumbnail.
            if (holder.photoView.getTag() == null
                    || !holder.photoView.getTag().equals(ImageDownloader.Scheme.FILE.wrap(p.getPath()))) {
                final String imgUri;
                if (p.isSelected()) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    imgUri = "content://media/external/video/media/" + p.getId();
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                    imgUri = "content://media/external/images/media/" + p.getId();
                }

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(200))
                        .build();
                // The listener shows a placeholder drawable while the image loads and clears it
                // once the bitmap arrives. On failure or cancel the placeholder stays.
                PickerImageLoader.getInstance().displayImage(imgUri, holder.photoView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.placeholder.setImageResource(R.drawable.general_picture_normal);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.placeholder.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingProgress(long current, long total) {

                    }
                });
                holder.photoView.setTag(ImageDownloader.Scheme.FILE.wrap(p.getPath()));
            }
            // Selection is read from the adapter's selected list, not from the Photo. It sets the
            // checkbox and the selected state of both backgrounds.
            final boolean selected = isSelected(p);
            holder.checkBox.setChecked(selected);
            holder.photoBg.setSelected(selected);
            holder.checkboxBg.setSelected(selected);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Passes the adapter position captured at bind time plus the camera flag,
                        // so the listener can subtract the camera offset itself.
                        itemClickListener.onItemClick(holder.photoView, i, isShowCamera());
                    }
                }
            });

            final Photo currentPhoto = p;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean changed;
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    // Branches on the selection state captured when the row was bound. After a
                    // successful change, notifyItemChanged rebinds the row so the next tap sees
                    // the new state.
                    if (selected) {
                        deselectPhoto(currentPhoto);
                        changed = true;
                    } else {
                        try {
                            selectPhoto(currentPhoto);
                            changed = true;
                        } catch (FileTooBigException e) {
                            Toast.makeText(context, context.getString(R.string.picker_file_too_big), Toast.LENGTH_LONG)
                                    .show();
                            changed = false;
                        } catch (OverRangeException e) {
                            // The over-range message is formatted with the current selected count,
                            // which at that point equals the maximum.
                            Toast.makeText(context, context.getString(R.string.picker_over_max_count_tips,
                                    getSelectedCount()), Toast.LENGTH_LONG).show();
                            changed = false;
                        }
                    }

                    // The selection listener is called after every checkbox tap, including taps
                    // where selecting failed.
                    if (selectionListener != null) {
                        selectionListener.isSelectable();
                    }
                    if (changed) {
                        notifyItemChanged(holder.getLayoutPosition());
                    }
                }
            });
        } else {
            // The camera tile gets a fixed icon and background color here; its click was wired in
            // createPhotoViewHolder.
            holder.photoView.setImageResource(R.drawable.picker_album_icon_camera);
            holder.photoView.setBackgroundColor(context.getResources().getColor(R.color.color14));
        }
    }

    @Override
    public int getItemCount() {
        final int photoCount = photos.size();
        return (isShowCamera() ? photoCount + 1 : photoCount);
    }

    public void addPhotos(List<Photo> photoList) {
        int i = photos.size();
        photos.addAll(photoList);
        // New items start right after the old last photo, shifted by the camera tile. For example,
        // 5 existing photos plus 3 new ones with the camera shown notify 3 insertions starting at
        // position 6.
        notifyItemRangeInserted(isShowCamera() ? i + 1 : i, photos.size() - i);
    }

    public void addPhoto(int index, Photo p) {
        photos.add(index, p);
        // index is a list index; the notified position is one higher while the camera tile is
        // shown.
        notifyItemInserted(isShowCamera() ? index + 1 : index);
    }

    public void setSelectionListener(Selectable selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    /**
     * The fields are private but still reachable from the enclosing adapter, which sets all of
     * them at create and bind time.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private ImageView photoBg;
        private CheckBox checkBox;
        private View checkboxBg;
        private ImageView placeholder;
        private ImageView videoIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            checkBox = (CheckBox) itemView.findViewById(R.id.v_selected);
            photoBg = (ImageView) itemView.findViewById(R.id.photo_bg);
            checkboxBg = itemView.findViewById(R.id.checkbox_bg);
            placeholder = (ImageView) itemView.findViewById(R.id.ivPlaceholder);
            videoIcon = (ImageView) itemView.findViewById(R.id.item_photo_video_icon);
        }
    }
}
