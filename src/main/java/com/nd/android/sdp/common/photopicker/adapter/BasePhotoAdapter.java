/*
 * Keeps the photo list and the selected subset shared by photo grid adapters, and applies the
 * selection rules: a 10 MB file limit, a maximum count, and replacement of the current pick when
 * the maximum is one. Subclasses fill `photos` and turn list indices into adapter positions,
 * adding one when the camera tile sits at the front; the selection code here does the same when it
 * redraws a row. Selection state lives only in `selectedPhotos`, whose list the getter returns
 * directly.
 */
package com.nd.android.sdp.common.photopicker.adapter;

import android.content.Context;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.Photo;
import com.nd.android.sdp.common.photopicker.utils.FileTooBigException;
import com.nd.android.sdp.common.photopicker.utils.OverRangeException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = BasePhotoAdapter.class.getSimpleName();
    /**
     * View types that subclasses return from getItemViewType; CAMERA marks the leading camera
     * tile.
     */
    public static final int PHOTO = 101;
    public static final int CAMERA = 100;
    private int maxCount;
    private boolean singleChoice;
    private boolean showCamera = true;

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo);
    }

    protected final List<Photo> photos = new ArrayList<>();
    private final List<Photo> selectedPhotos = new ArrayList<>();

    public List<Photo> getPhotos() {
        return photos;
    }

    public int getPhotoCount() {
        return getPhotos().size();
    }

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Replaces the selection with the given list and drops null entries.
     */
    public void setSelectedPhotos(List<Photo> photos) {
        selectedPhotos.clear();
        for (Photo photo : photos) {
            if (photo != null) {
                selectedPhotos.add(photo);
            }
        }
    }

    /**
     * A path with no file on disk returns without selecting anything. A file over 1024*1024*10 =
     * 10,485,760 bytes throws before the selection changes.
     */
    public void selectPhoto(Photo photo) throws OverRangeException, FileTooBigException {
        File f = new File(photo.getPath());
        if (f.exists()) {
            long size = f.length();
            if (size > 1024 * 1024 * 10) {
                throw new FileTooBigException("file is too big");
            }
        } else {
            return;
        }
        // with a maximum of one, the previous selection is replaced
        if (maxCount == 1 && selectedPhotos.size() == 1) {
            Photo prevPhoto = selectedPhotos.get(0);
            int index = getPhotos().indexOf(prevPhoto);
            // The camera tile moves every photo down one row, so a previous pick at list index 3
            // is redrawn at adapter position 4.
            int position = isShowCamera() ? index + 1 : index;
            selectedPhotos.remove(0);
            // indexOf gives -1 when the previous pick is no longer in the photo list, so no row is
            // redrawn.
            if (index >= 0) {
                notifyItemChanged(position);
            }
        } else if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else if (isFull()) {
            throw new OverRangeException("Over Maximum Range ");
        }
        selectedPhotos.add(photo);

    }

    public void deselectPhoto(Photo photo) {
        selectedPhotos.remove(photo);
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void clearPhotos() {
        photos.clear();
        notifyDataSetChanged();
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * The count is added only once something is selected. For example, two picks with a maximum of
     * nine give the label followed by "(2/9)".
     */
    public String getCountText(Context context, @StringRes int save) {
        String text = context.getResources().getString(save);

        if (getSelectedCount() != 0) {
            text += "(" + getSelectedCount() + "/" + maxCount + ")";
        }

        return text;
    }

    public String getPreviewText(Context context) {
        return context.getResources().getString(R.string.picker_preview);
    }

    /**
     * The check uses equality, so the selection is full only when exactly maxCount photos are
     * selected.
     */
    public boolean isFull() {
        return getSelectedCount() == maxCount;
    }

    public boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    public boolean containsPhoto(Photo p) {
        return selectedPhotos.contains(p);
    }


    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }
}
