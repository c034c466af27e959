/*
 * Feeds a course catalog to a RecyclerView. Catalog rows sit between an optional list header at
 * position 0 and an optional trailing placeholder row. Collapsible chapters hide their resource
 * rows by moving them into the chapter's children. Binding a resource row records its holder under
 * a type-and-id key and links that key to a download task id, so refreshTask can rebind just the
 * row whose task changed. Pinned-header queries reuse the same position mapping as binding.
 */
package com.nd.hy.android.platform.course.view.content;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.commons.bridge.EventBridge;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.common.BaseStudyViewHolder;
import com.nd.hy.android.platform.course.view.common.CatalogItem;
import com.nd.hy.android.platform.course.view.common.ICourseStudyPolicy;
import com.nd.hy.android.platform.course.view.common.ItemType;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.widget.PinnedHeaderRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class StudyListAdapter extends RecyclerView.Adapter<BaseStudyViewHolder>
    implements PinnedHeaderRecyclerView.PinnedHeaderProvider {

    /**
     * Live list shared with the caller and edited in place when chapters collapse or expand.
     * Indexes into it are one less than adapter positions whenever the policy has a list header.
     */
    List<CatalogItem<?>> items;
    // task 追踪数据结构
    Map<Long, String> taskKeys = new ConcurrentHashMap<>();
    /**
     * Resource key to task id, kept across detaches. The value -1 marks a resource with no task
     * found, so the lookup is not repeated.
     */
    Map<String, Long> keyToTaskId = new ConcurrentHashMap<>();
    /**
     * Resource key to the last holder bound for it. Entries stay after detach until clearTracking.
     */
    Map<String, BaseStudyViewHolder> holders =
        new ConcurrentHashMap<>();
    final ICourseStudyPolicy policy;
    /**
     * When true, one extra row follows all items. It is set or cleared by selectByResourceId.
     */
    boolean hasPlaceholder = false;
    /**
     * Enables click-to-collapse on chapter rows. It also makes findNextResource search the
     * children of collapsed chapters.
     */
    boolean collapsible = false;
    // 指定资源
    PlatformResource selectedResource;

    public StudyListAdapter(List<CatalogItem<?>> items, ICourseStudyPolicy policy) {
        this.items = items;
        this.policy = policy;
    }

    public void setItems(List<CatalogItem<?>> items) {
        this.items = items;
    }

    public List<CatalogItem<?>> getItems() {
        return items;
    }

    /**
     * Returns the index within items, not the adapter position, so with a list header the row sits
     * one position later. A miss clears the placeholder flag but keeps the previous
     * selectedResource.
     */
    public int selectByResourceId(String resourceId) {
        for (int i = 0; i < items.size(); i++) {
            Object res = items.get(i).getData();
            if (res instanceof PlatformResource) {
                if (((PlatformResource) res).getResourceId().equals(resourceId)) {
                    selectedResource = (PlatformResource) res;
                    hasPlaceholder = true;
                    return i;
                }
            }
        }
        hasPlaceholder = false;
        return -1;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    /**
     * Scans in list order and arms a flag when it meets the current resource's id. It then returns
     * the next resource seen, whether that is a visible row or a child hidden in a collapsed
     * chapter. Returns null when current is last or absent. Example: for items [R1, collapsed
     * chapter holding R2, R3] and current R1, the flag arms at R1 and R2 is returned from the
     * chapter's children.
     */
    public PlatformResource findNextResource(PlatformResource current) {
        PlatformResource ret = null;
        boolean trigger = false;
        for (int i = 0; i < items.size(); i++) {
            CatalogItem item = items.get(i);
            if (isCollapsibleChapter(item) && !item.isExpanded()) {
                List<CatalogItem> resList = item.getChildren();
                for (CatalogItem r : resList) {
                    if (trigger && r.getData() instanceof PlatformResource) {
                        return (PlatformResource) r.getData();
                    }
                    if (r.getData() instanceof PlatformResource
                            && ((PlatformResource) r.getData()).getResourceId().equals(current.getResourceId())) {
                        trigger = true;
                    }
                }
            } else if (item.getType() == ItemType.RESOURCE) {
                if (trigger && item.getData() instanceof PlatformResource) {
                    ret = (PlatformResource) item.getData();
                    break;
                }
                if (item.getData() instanceof PlatformResource
                        && ((PlatformResource) item.getData()).getResourceId()
                                .equals(current.getResourceId())) {
                    trigger = true;
                }
            }
        }
        return ret;
    }

    public PlatformResource getSelectedResource() {
        return selectedResource;
    }

    @Override
    public BaseStudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // The view type is the ItemType index produced by getItemViewType, so the policy picks
        // both layout and holder per type.
        ItemType t = ItemType.valueOfIndex(viewType);
        View itemView = li.inflate(policy.getItemLayoutId(t), parent, false);
        return policy.getViewHolderFromType(itemView, t);
    }

    @Override
    public void onBindViewHolder(BaseStudyViewHolder holder, final int position) {
        final CatalogItem item = getItemAt(position);
        if (item != null) {
            holder.bind(position, item);
            if (isCollapsibleChapter(item)) {

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapsing pulls every row after the chapter, up to the next CHAPTER row
                        // or the list end, into the chapter's children. The index posted to
                        // CatalogScroll is an index in items, not an adapter position.
                        if (item.isExpanded()) {
                            // close
                            int start = items.indexOf(item);
                            List<CatalogItem<PlatformResource>> resList = new ArrayList<>();
                            while (items.size() > start + 1
                                    && items.get(start + 1).getType() != ItemType.CHAPTER) {
                                resList.add((CatalogItem)items.remove(start + 1));
                            }
                            item.setChildren(resList);
                            item.setExpanded(false);
                            // A full refresh is used because the positions of every later row
                            // shift.
                            StudyListAdapter.this.notifyDataSetChanged();
                            // 通知目录滚动到该章节
                            EventBridge.post("com.nd.hy.android.platform.course.CatalogScroll", start);
                        } else {
                            // open
                            int start = items.indexOf(item) + 1;
                            // Expanding reinserts the stored children directly after the chapter
                            // in their saved order. The stored copy is then dropped, since the
                            // rows live in items again.
                            List<CatalogItem<PlatformResource>> resList = item.getChildren();
                            if (resList != null) {
                                for (CatalogItem<PlatformResource> r : resList) {
                                    items.add(start, r);
                                    start ++;
                                }
                            }
                            item.setChildren(null);
                            item.setExpanded(true);
                            StudyListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
            Object actual = item.getData();
            if (actual != null && actual instanceof PlatformResource) {
                // Selection is decided by comparing resource ids. The selected flag is written
                // only while some resource is selected.
                if (selectedResource != null) {
                    holder.itemView.setSelected(((PlatformResource)actual).getResourceId()
                            .equals(selectedResource.getResourceId()));
                }
                // Every bound resource row is registered, so a later refreshTask for its download
                // task can reach this holder.
                trackHolder((PlatformResource) actual, holder);
            }
        } else {
            Log.w("StudyListAdapter", "position = " + position + ", but catalogListItem is null");
            holder.bind(position, null);
        }
    }

    private boolean isCollapsibleChapter(CatalogItem item) {
        return collapsible && item.getType() == ItemType.CHAPTER;
    }

    /**
     * Maps an adapter position to a catalog item. It returns null for a missing list, the trailing
     * placeholder and the header at 0. Example: with header, placeholder and 3 items there are 5
     * positions; position 2 gives items[1] and position 4 gives null.
     */
    public CatalogItem getItemAt(int position) {
        if (getItems() == null) {
            return null;
        }

        if (hasPlaceholder && position == getItemCount() - 1) {
            // 末尾的占位项
            return null;
        }

        if (policy.hasListHeader()) {
            if (position == 0) {
                return null;
            }
            return getItems().get(position - 1);
        }

        return getItems().get(position);
    }


    @Override
    public int getItemCount() {
        // The count is the item count plus one for the header and one for the placeholder, each
        // only when present. A null list gives 0.
        return items == null ? 0 : (
                hasPlaceholder ? (policy.hasListHeader() ? items.size() + 2 : items.size() + 1) :
                        (policy.hasListHeader() ? items.size() + 1 : items.size())
        );
    }

    @Override
    public int getItemViewType(int position) {
        if (policy.hasListHeader()) {
            if (position == 0) {
                return ItemType.HEADER.getIndex();
            }

        }

        // 如果有 placeholder
        if (hasPlaceholder && position == getItemCount() - 1) {
            return ItemType.PLACEHOLDER.getIndex();
        }

        return getItemAt(position).getType().getIndex();
    }

    @Override
    public void onViewDetachedFromWindow(BaseStudyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Detaching removes only the task-to-key link, so refreshTask stops rebinding this
        // off-screen holder. The cached task id and the holder entry stay.
        CatalogItem item = holder.getItem();
        if (item != null && item.getData() instanceof PlatformResource) {
            untrackHolder((PlatformResource) item.getData());
        }

    }

    private String resourceKey(PlatformResource resource) {
        if (resource.getType() == null || resource.getResourceId() == null) {
            return null;
        }

        // Joins the type constant name and the id with an underscore, so a type named X with id 42
        // gives X_42. Resources missing either part get null and are never tracked.
        return String.format("%s_%s", resource.getType().name(), resource.getResourceId());
    }

    public void trackHolder(PlatformResource resource, BaseStudyViewHolder holder) {
        if (resource == null) {
            return;
        }

        String key = resourceKey(resource);
        if (key == null) {
            return;
        }
        holders.put(key, holder);

        // A cached task id, including -1, is reused without querying DownloadTaskLookup. Re-adding
        // the taskKeys entry restores the link that untrackHolder removed on detach.
        if (keyToTaskId.containsKey(key)) {
            taskKeys.put(keyToTaskId.get(key), key);
        } else {
            DownloadTask task = DownloadTaskLookup.findTask(resource.getType(), resource.getResourceId());
            if (task != null) {
                keyToTaskId.put(key, task.getTaskId());
                taskKeys.put(task.getTaskId(), key);
            } else {
                keyToTaskId.put(resourceKey(resource), -1L);
            }
        }
    }

    public void untrackHolder(PlatformResource resource) {
        if (resource == null) {
            return;
        }

        String key = resourceKey(resource);
        if (key != null && keyToTaskId.containsKey(key)) {
            taskKeys.remove(keyToTaskId.get(key));
        }
    }

    /**
     * Follows taskId to key to holder, then rebinds that holder at its current adapter position
     * with the CatalogItem held as the view's tag. Does nothing if the task's row is not attached
     * or the tag is missing.
     */
    public void refreshTask(long taskId) {
        if (taskKeys.containsKey(taskId)) {
            BaseStudyViewHolder holder = holders.get(taskKeys.get(taskId));
            if (holder != null) {
                int position = holder.getAdapterPosition();
                if (holder.itemView.getTag() != null
                        && (holder.itemView.getTag() instanceof CatalogItem)) {
                    holder.bind(position, (CatalogItem) holder.itemView.getTag());
                }
            }
        }
    }

    /**
     * Forgets all holders and cached task ids, so the next bind of each row queries
     * DownloadTaskLookup again.
     */
    public void clearTracking() {
        keyToTaskId.clear();
        taskKeys.clear();
        holders.clear();
    }

    /**
     * Goes through getItemViewType, so header and placeholder positions are never reported as
     * chapters.
     */
    @Override
    public boolean isChapterPosition(int position) {
        return getItemViewType(position) == ItemType.CHAPTER.getIndex();
    }

    @Override
    public Object getItemForPosition(int position) {
        return getItemAt(position);
    }
}
