/*
 * Drives a RecyclerView that lists chapters and their downloadable lesson resources in one flat
 * list of mixed objects. Tapping a chapter row folds it by removing its resources, or unfolds it
 * by inserting them right after it. Each resource row looks up its current download status and
 * shows progress. A tap on it opens a finished resource, or starts, resumes or pauses its
 * download; in edit mode the tap instead toggles the row's download id in the selection set. Bound
 * resource rows record their download id and position in a shared map, so callers can find the row
 * to refresh when a download changes.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.download.ResourceDownloadStatus;
import com.nd.android.lesson.download.ResourceStatusProvider;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.widget.DownLoadProgressView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CourseDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Flat list holding Chapter and LessonResource objects, with an unfolded chapter's resources
     * placed right after it. The list is changed in place when chapters fold or unfold, so the
     * caller sees the changes.
     */
    private List<Object> items;
    private Context context;
    /**
     * Read only while binding; setEditMode does not redraw, so rows show the new mode only after
     * they are bound again.
     */
    private boolean editMode;
    /**
     * Holds download ids from ResourceDownloadStatus.getId of rows ticked in edit mode, not
     * positions or resource ids.
     */
    private Set<Long> selectedIds;
    private ResourceActionListener listener;
    /**
     * Maps download id to adapter position for resource rows currently bound. The map is
     * concurrent, so it can be read, for example through getPositionByDownloadId, while binding
     * writes it. Entries are dropped when a holder is rebound or detached.
     */
    Map<Long, Integer> downloadPositions = new ConcurrentHashMap<>();

    private class ChapterViewHolder extends RecyclerView.ViewHolder {
        private View topLine;
        private LinearLayout chapterLayout;
        private ImageView arrowView;
        private TextView titleView;
        private View bottomLine;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.v_above);
            chapterLayout = itemView.findViewById(R.id.ll_chapter);
            arrowView = itemView.findViewById(R.id.iv_errow);
            titleView = itemView.findViewById(R.id.tv_catalog_chapter);
            bottomLine = itemView.findViewById(R.id.v_chapter_bottom_line);
        }
    }

    private class ResourceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout resourceLayout;
        private ImageView selectCheck;
        private DownLoadProgressView progressView;
        private TextView titleView;
        private View bottomLine;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            resourceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_resource_download);
            selectCheck = itemView.findViewById(R.id.cb_select);
            progressView = (DownLoadProgressView) itemView.findViewById(R.id.dpv_state);
            titleView = itemView.findViewById(R.id.tv_chapter_name);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
        }

        /**
         * Reads the status that bindResource stored as the item view's tag; -1 means the row was
         * never bound or was last bound to a resource with no status.
         */
        public long getDownloadId() {
            ResourceDownloadStatus status= (ResourceDownloadStatus) itemView.getTag();
            if(status != null){
                return status.getId();
            }
            return -1;
        }
    }

    private ResourceViewHolder createResourceViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_resource, parent, false);
        return new ResourceViewHolder(view);
    }

    public CourseDownloadAdapter(Context context, List<Object> items, ResourceActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedIds = new HashSet<>();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns the live set, so changes made through it affect the adapter's selection.
     */
    public Set<Long> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Keeps the caller's set by reference; clearSelection and row taps then change that set
     * directly.
     */
    public void setSelectedIds(Set<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void clearSelection() {
        this.selectedIds.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0: chapter row, 1: resource row
        if (viewType == 0) {
            return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog_chapter, parent, false));
        } else if (viewType == 1) {
            return createResourceViewHolder(parent);
        }
        // View types other than 0 and 1 get no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChapterViewHolder) {
            bindChapter(holder, position);
        } else if (holder instanceof ResourceViewHolder) {
            bindResource(holder, position);
        }

    }

    private void bindChapter(RecyclerView.ViewHolder holder, final int position) {
        final Chapter chapter = (Chapter) items.get(position);
        ChapterViewHolder chapterHolder = (ChapterViewHolder) holder;
        // The first row draws no separator above it.
        if (position == 0) {
            chapterHolder.topLine.setVisibility(View.GONE);
        } else {
            chapterHolder.topLine.setVisibility(View.VISIBLE);
        }
        chapterHolder.titleView.setText(chapter.getTitle());
        // The bottom line is reset to hidden because holders are reused; it reappears only for an
        // unfolded chapter with at least one resource.
        chapterHolder.bottomLine.setVisibility(View.GONE);

        if (chapter.isFold()) {
            chapterHolder.arrowView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_errow_right));
        } else {
            chapterHolder.arrowView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_errow_bottom));
            if (chapter.getLessonResources() != null && chapter.getLessonResources().size() > 0) {
                chapterHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // Unfolding inserts the chapter's resources one after another just after it, keeping their
        // order: with the chapter at index 2 and resources A, B, C, the list gets A at 3, B at 4
        // and C at 5.
        chapterHolder.chapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter.isFold()) {
                    int index = CourseDownloadAdapter.this.items.indexOf(chapter) + 1;
                    List<LessonResource> resources = chapter.getLessonResources();
                    if (resources != null) {
                        for (LessonResource resource : resources) {
                            // Resources whose type is 101 are never inserted as rows.
                            if (resource.getResourceType() == 101) {
                                continue;
                            }
                            CourseDownloadAdapter.this.items.add(index, resource);
                            index++;
                        }
                    }

                    chapter.setIsFold(false);
                    CourseDownloadAdapter.this.notifyDataSetChanged();
                } else {
                    int index = CourseDownloadAdapter.this.items.indexOf(chapter);
                    if (chapter.getLessonResources() != null) {
                        // Folding removes every element equal to one of the chapter's resources,
                        // wherever it sits in the list.
                        CourseDownloadAdapter.this.items.removeAll(chapter.getLessonResources());
                    }
                    chapter.setIsFold(true);
                    CourseDownloadAdapter.this.notifyDataSetChanged();
                    // The listener gets the position captured when this row was bound, not an
                    // index looked up at tap time.
                    CourseDownloadAdapter.this.listener.onChapterFolded(position);
                }
            }
        });
    }

    private void bindResource(RecyclerView.ViewHolder holder, final int position) {
        final LessonResource resource = (LessonResource) items.get(position);
        ResourceViewHolder resourceHolder = (ResourceViewHolder) holder;
        resourceHolder.titleView.setText(resource.getTitle());

        // getItemViewType gives -1 past the end, so the last row always hides its line. With items
        // [Chapter, R1, R2], R1 compares 1 with 1 and shows the line, while R2 compares 1 with -1
        // and hides it; a resource just before a chapter also hides it.
        if (getItemViewType(position) != getItemViewType(position + 1)) {
            resourceHolder.bottomLine.setVisibility(View.GONE);
        } else {
            resourceHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // The status is fetched from the provider on every bind, keyed by the resource's converted
        // type and its id as text, then cached on the resource. A null status is treated below as
        // a resource with no download yet.
        final ResourceDownloadStatus status = ResourceStatusProvider.INSTANCE.getDownloadStatus(resource.convertType(), resource.getResourceId() + "");
        resource.setDownloadStatus(status);
        // Before re-tagging, the id this recycled holder showed last is removed from
        // downloadPositions, so no download stays mapped to a row that now shows another resource.
        downloadPositions.remove(resourceHolder.getDownloadId());
        resourceHolder.itemView.setTag(status);

        if (editMode) {
            if (status != null) {
                resourceHolder.selectCheck.setVisibility(View.VISIBLE);
                if (selectedIds.contains(status.getId())) {
                    resourceHolder.selectCheck.setSelected(true);
                } else {
                    resourceHolder.selectCheck.setSelected(false);
                }
            } else {
                resourceHolder.selectCheck.setVisibility(View.GONE);
            }
        } else {
            resourceHolder.selectCheck.setVisibility(View.GONE);
        }

        // Progress is hidden only for a row without status in edit mode; outside edit mode it is
        // shown and given the status even when it is null.
        if (editMode && status == null) {
            resourceHolder.progressView.setVisibility(View.GONE);
        } else {
            resourceHolder.progressView.setVisibility(View.VISIBLE);
            resourceHolder.progressView.setDownloadData(status);
        }

        if (status != null) {
            // Registers this row so getPositionByDownloadId can find it.
            downloadPositions.put(status.getId(), position);
        }

        resourceHolder.resourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, a tap on a row with a status flips its id in selectedIds, redraws
                // the row and reports the new selected count; rows without status ignore the tap.
                if (editMode) {
                    if (status != null) {
                        if (CourseDownloadAdapter.this.selectedIds.contains(status.getId())) {
                            CourseDownloadAdapter.this.selectedIds.remove(status.getId());
                        } else {
                            CourseDownloadAdapter.this.selectedIds.add(status.getId());
                        }

                        CourseDownloadAdapter.this.notifyItemChanged(position);
                        CourseDownloadAdapter.this.listener.onSelectionChanged(CourseDownloadAdapter.this.selectedIds.size());
                    }
                } else {
                    // Outside edit mode, a completed download is opened through an
                    // OPEN_OFFLINE_RESOURCE event. Any other case needs a network connection;
                    // without one a toast is shown and onItemClicked is skipped.
                    if (status != null && status.getTask().isCompleted()) {
                        if (status.getTask().isCompleted()) {
                            EventBus.postEvent("OPEN_OFFLINE_RESOURCE", resource);
                        }
                    } else {
                        if (!CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
                            ToastUtil.show(AppContextHolder.getString(R.string.no_net_please_check_setting));
                            return;
                        }
                        if (status == null) {
                            // With no status, the listener is asked with id -1; only if it returns
                            // true is the download started for the item at the bound position.
                            if (listener.handleDownloadRequest(-1, (LessonResource) CourseDownloadAdapter.this.items.get(position))) {
                                listener.startDownload((LessonResource) CourseDownloadAdapter.this.items.get(position));
                            }
                        } else {
                            // An errored or paused task is resumed if the listener approves. Any
                            // other unfinished task is paused, so repeated taps alternate between
                            // pause and resume.
                            if (status.getTask().isError() || status.getTask().isPause()) {
                                if (listener.handleDownloadRequest(status.getId(), null)) {
                                    DownloadManager.getInstance().resumeTasks(java.util.Collections.singletonList(status.getId()));
                                }
                            } else {
                                DownloadManager.getInstance().pause(status.getId());
                            }
                        }
                    }
                    // Reached after an open, start, resume or pause attempt, but not when the
                    // network check returned early.
                    listener.onItemClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last item give -1, which bindResource uses to spot the final row;
        // every object that is not a Chapter counts as a resource (type 1).
        if (position > items.size() - 1) {
            return -1;
        }
        return items.get(position) instanceof Chapter ? 0 : 1;
    }

    /**
     * Callbacks to the hosting screen. handleDownloadRequest acts as a gate: only a true result
     * lets the adapter start or resume the download.
     */
    public interface ResourceActionListener {
        void onChapterFolded(int position);

        void onSelectionChanged(int selectedCount);

        boolean handleDownloadRequest(long downloadId, LessonResource resource);

        boolean startDownload(LessonResource resource);

        void onItemClicked(int position);
    }

    /**
     * Returns -1 when no bound row carries this download id.
     */
    public int getPositionByDownloadId(long downloadId) {
        Integer position = downloadPositions.get(downloadId);
        return position == null ? -1 : position;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ResourceViewHolder) {
            // A detached row is off screen, so its id is removed and position lookups for it
            // return -1.
            downloadPositions.remove(((ResourceViewHolder) holder).getDownloadId());
        }
    }
}
