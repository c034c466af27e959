/*
 * Default course study policy: maps each ItemType to a layout and a matching view holder, accepts
 * every resource for opening, shows no list header and leaves swipe refresh on. Row holders bind
 * catalog items. The resource holder also shows download state from ResourceStatusProvider and
 * turns clicks into EventBus posts or a DownloadController pause, leaving the actual opening and
 * downloading to whoever handles those events. Chapter and part holders show titles and, for
 * parts, a 1-based position.
 */
package com.nd.hy.android.platform.course.view.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.download.core.DownloadController;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.content.status.ResourceDownloadStatus;
import com.nd.hy.android.platform.course.view.content.status.ResourceStatusProvider;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.util.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.widget.DownloadProgressBar;

/**
 * 课程学习中关于处理课程资源使用
 */
public class SimpleCourseStudyPolicy implements ICourseStudyPolicy {


    @Override
    public BasePlatformDataProvider getPlatformDataProvider() {
        // Supplies no data provider, so callers receive null.
        return null;
    }

    @Override
    public BaseStudyViewHolder getViewHolderFromType(View itemView, ItemType type) {
        // All five constants are handled, so no enum value reaches the trailing throw; a null type
        // fails earlier, because switching on a null enum throws NullPointerException.
        switch (type) {
            case CHAPTER:
                return new ChapterViewHolder(itemView);
            case PART:
                return new PartViewHolder(itemView);
            case RESOURCE:
                return new ResourceViewHolder(itemView);
            case HEADER:
                return new HeaderViewHolder(itemView);
            case PLACEHOLDER:
                return new PlaceholderViewHolder(itemView);
        }
        throw new IllegalArgumentException("error type");
    }

    @Override
    public boolean isSupportOpenResource(PlatformResource resource) {
        // Every resource is reported as openable.
        return true;
    }

    @Override
    public boolean openUnsupportedResource(FragmentActivity context, PlatformResource resource) {
        // Handles no resource itself and returns false.
        return false;
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {

    }

    @Override
    public boolean hasListHeader() {
        return false;
    }

    @Override
    public int getItemLayoutId(ItemType type) {
        // Layouts must match the holders from getViewHolderFromType, because each holder's
        // findViews looks up ids in them; e.g. if plt_list_item_study_res lacked
        // tv_catalog_resource_download, ResourceViewHolder would throw NullPointerException when
        // setting its click listener.
        switch (type) {
            case CHAPTER:
                return R.layout.plt_list_item_study_chapter;
            case PART:
                return R.layout.plt_list_item_study_part;
            case RESOURCE:
                return R.layout.plt_list_item_study_res;
            case HEADER:
                return R.layout.plt_list_item_study_header;
            case PLACEHOLDER:
                return R.layout.plt_list_item_placeholder;
        }
        throw new IllegalArgumentException("error type");
    }

    @Override
    public boolean isSwipeRefreshEnabled() {
        return true;
    }

    /**
     * Row for a single resource. The bound item is kept as the root view's tag, which both getItem
     * and onClick read back, so after recycling they see the item of the latest bind.
     */
    public static class ResourceViewHolder extends BaseStudyViewHolder<PlatformResource> implements View.OnClickListener {

        private TextView titleText;
        private TextView costText;
        private ImageView statusIcon;
        private View rootView;
        /**
         * Set to the resource of the latest open click.
         */
        private PlatformResource resource;
        private TextView downloadText;
        private DownloadProgressBar progressBar;
        private View downloadContainer;

        public ResourceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void findViews(View itemView) {
            this.rootView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.tv_catalog_title);
            this.downloadContainer = itemView.findViewById(R.id.rl_catalog_resource_download);
            this.progressBar = (DownloadProgressBar) itemView.findViewById(R.id.rspb_catalog_resource_progress);
            this.downloadText = (TextView) itemView.findViewById(R.id.tv_catalog_resource_download);
            this.costText = (TextView) itemView.findViewById(R.id.tv_catalog_cost);
            this.statusIcon = (ImageView) itemView.findViewById(R.id.iv_catalog_progress);
            // The row and the download text share this listener; onClick tells them apart by view
            // id.
            itemView.setOnClickListener(this);
            downloadText.setOnClickListener(this);
        }

        @Override
        public void bind(int position, CatalogItem<PlatformResource> item) {
            // The tag is updated first so click handling uses this item once the row is rebound.
            rootView.setTag(item);
            titleText.setText(item.getTitle());

            // The type can be null, and then only the type icon level is skipped. The left
            // compound drawable (index 0) must exist in the layout.
            if (item.getData().getType()!=null){
                costText.getCompoundDrawables()[0].setLevel(item.getData().getType().getResLevel());
            }

            costText.setText(item.getData().formatLength());
            // The status is used without a null check, so every bound resource needs one.
            statusIcon.setImageLevel(item.getData().getStatus().getResLevel());

            //获取下载状态
            ResourceDownloadStatus downloadStatus = ResourceStatusProvider.INSTANCE.getDownloadStatus(item.getData().getType(), item.getData().getResourceId());

            //视频、文档，或全部资源可下载时，显示下载进度
            if (item.getData().getType() == ResourceType.DOCUMENT || item.getData().getType() == ResourceType.VIDEO || DownloadTaskLookup.isAllResourceDownloadable()) {

                // The download area shows for documents, for videos, or for every type when
                // DownloadTaskLookup reports that all resources are downloadable.
                downloadContainer.setVisibility(View.VISIBLE);

                //未下载
                if (downloadStatus == null) {
                    // No status means the resource was never downloaded: the bar is hidden and the
                    // not-yet icon is shown.
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadText.setVisibility(View.VISIBLE);
                    downloadText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_noyet_selector, 0);
                }
                //出错
                else if (downloadStatus.getStatus() == DownloadStatus.STATUS_ERROR) {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadText.setVisibility(View.VISIBLE);
                    downloadText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_error_selector, 0);
                }
                //已下载完
                else if (downloadStatus.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadText.setVisibility(View.VISIBLE);
                    downloadText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_finish, 0);
                }
                //显示下载状态
                else {
                    // Any other status shows the bar with its percent. The icon separates active
                    // states (preparing, downloading, waiting) from all others, which get the
                    // pause icon.
                    downloadText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setPerCent(downloadStatus.getPercent());
                    if (downloadStatus.getStatus() == DownloadStatus.STATUS_PREPARING || downloadStatus.getStatus() == DownloadStatus.STATUS_DOWNLOADING || downloadStatus.getStatus() == DownloadStatus.STATUS_WAITING) {
                        downloadText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_downloading, 0);
                    } else {
                        downloadText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_pause, 0);
                    }
                }

            } else {
                // INVISIBLE keeps the area's layout space, unlike GONE.
                downloadContainer.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public CatalogItem<PlatformResource> getItem() {
            // Unchecked cast of the tag; it is null until the first bind.
            return (CatalogItem<PlatformResource>) rootView.getTag();
        }

        @Override
        public void onClick(View v) {
            final int vid = v.getId();
            CatalogItem<PlatformResource> item = (CatalogItem<PlatformResource>) rootView.getTag();
            // Clicks before any bind carry no tag and are ignored.
            if (item == null) {
                return;
            }
            PlatformResource resource = item.getData();

            // The adapter position is posted for every click, whether download or open, before the
            // handler branches.
            EventBus.post("eventscrollposition", getAdapterPosition());

            //开始或暂停下载
            if (vid == R.id.tv_catalog_resource_download) {
                // With no task, a download request is posted. A preparing, downloading or waiting
                // task is paused by its id. Any other unfinished task, e.g. one that hit an error,
                // is requested again, and a completed task is left alone.
                DownloadTask task = DownloadTaskLookup.findTask(resource.getType(), resource.getResourceId());
                if (task == null) {
                    EventBus.post("eOnDownloadResource", resource);//开始下载
                } else if (task.isPreparing() || task.isDownloading() || task.isWaiting()) {
                    DownloadController.getInstance().pause(task.getTaskId());//停止下载
                } else if (!task.isCompleted()) {
                    EventBus.post("eOnDownloadResource", resource);//开始下载
                }
                // Returning here keeps a download click from also opening the resource.
                return;
            }

            this.resource = resource;
            // Any other click, which is a click on the row, posts an open request for the
            // resource.
            EventBus.post("eOnOpenResource", resource);

        }


    }

    /**
     * Part row: reuses the chapter title binding and adds the part's position.
     */
    public static class PartViewHolder extends ChapterViewHolder {

        private TextView positionText;

        public PartViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void findViews(View itemView) {
            // The superclass findViews is not called, so titleText is assigned here too. Both
            // fields rely on having no initializers, because this runs inside the base
            // constructor.
            this.titleText = (TextView) itemView.findViewById(R.id.tv_catalog_title);
            this.positionText = (TextView) itemView.findViewById(R.id.tv_catalog_position);
        }

        @Override

        public void bind(int position, CatalogItem<PlatformCatalog> item) {
            super.bind(position, item);
            PlatformCatalog platformCatalog = item.getData();
            if (platformCatalog != null) {
                // The index is 0-based and shown 1-based, e.g. index 2 shows "3"; with null data
                // the text stays as last bound.
                positionText.setText(String.valueOf(platformCatalog.getIndex() + 1));
            }
        }

    }

    /**
     * Chapter row that shows only the catalog title; with null data, a recycled row keeps its old
     * text.
     */
    public static class ChapterViewHolder extends BaseStudyViewHolder<PlatformCatalog> {

        protected TextView titleText;

        public ChapterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void findViews(View itemView) {
            this.titleText = (TextView) itemView.findViewById(R.id.tv_catalog_title);
        }

        @Override
        public void bind(int position, CatalogItem<PlatformCatalog> item) {
            PlatformCatalog chapterItem = item.getData();
            if (chapterItem != null) {
                this.titleText.setText(chapterItem.getTitle());
            }
        }
    }

    /**
     * Header row with nothing to find or bind; it shows its layout as is.
     */
    public static class HeaderViewHolder extends BaseStudyViewHolder<PlatformResource> {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void findViews(View itemView) {

        }

        @Override
        public void bind(int position, CatalogItem<PlatformResource> item) {

        }
    }

    /**
     * Placeholder row, likewise with no view lookup or binding.
     */
    public static class PlaceholderViewHolder extends BaseStudyViewHolder<PlatformResource> {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void findViews(View itemView) {

        }

        @Override
        public void bind(int position, CatalogItem<PlatformResource> item) {

        }
    }

}
