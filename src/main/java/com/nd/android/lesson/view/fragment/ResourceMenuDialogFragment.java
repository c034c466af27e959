/*
 * Builds a flat list of the course catalog for ResourceMenuAdapter: chapter nodes and their
 * resources in catalog order. It also passes the current resource, course info, offline flag and
 * hot flag to the adapter. When no catalog is given, it is rebuilt from the chapter stored for the
 * course. Tapping a chapter dismisses the dialog and opens that chapter through ResourcePlugin. A
 * "CLOSE_RESOURCE_DIALOG" event on the bus also dismisses it.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.view.adapter.ResourceMenuAdapter;
import com.nd.android.lesson.view.plugin.ResourcePlugin;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The course catalog over the video screens: its chapters and their resources, the playing one
 * marked. A resource opens from here; a chapter's price opens its purchase.
 */
public class ResourceMenuDialogFragment extends AssistDialogFragment implements ResourceMenuAdapter.OnChapterClickListener {

    private PlatformCatalog catalog;
    private PlatformResource resource;
    private PlatformCourseInfo courseInfo;
    private boolean offline;
    /**
     * Read only in initData, so setHotResource must be called before the dialog's data is set up.
     */
    private boolean hotResource;

    /**
     * @param catalog the catalog to show; null shows the course's catalog kept on the device
     */
    public static ResourceMenuDialogFragment newInstance(PlatformCatalog catalog, PlatformResource resource,
                                                         PlatformCourseInfo courseInfo, boolean offline) {
        ResourceMenuDialogFragment fragment = new ResourceMenuDialogFragment();
        fragment.catalog = catalog;
        fragment.resource = resource;
        fragment.courseInfo = courseInfo;
        fragment.offline = offline;
        return fragment;
    }

    /** A hot resource opens the course's study screen instead of the player. */
    public void setHotResource(boolean hotResource) {
        this.hotResource = hotResource;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_resource_menu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // courseInfo must carry a CourseInfo under CourseInfo.TAG; its course id selects the
        // stored chapter.
        CourseInfo info = courseInfo.getExData().get(CourseInfo.TAG, CourseInfo.class);
        if (catalog == null) {
            Chapter chapter = LessonDataStore.getChapter(info.getCourseId());
            // With no stored chapter, catalog stays null and the list is empty.
            if (chapter != null) {
                catalog = chapter.initChapter(0).convertPlatform();
            }
        }
        List<Object> items = new ArrayList<>();
        if (catalog != null) {
            collect(catalog, items);
        }
        ResourceMenuAdapter adapter = new ResourceMenuAdapter(getActivity(), items, resource, info, offline, this);
        adapter.setHot(hotResource);
        RecyclerView list = findView(R.id.rv_resource_menu);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    /** The root's own resources, then each chapter followed by its resources and sub-chapters. */
    private void collect(PlatformCatalog node, List<Object> items) {
        // The level-0 root is not added as a row, but its resources still are. A root with
        // resource r0 and chapter A, where A holds a1 and sub-chapter B, and B holds b1, gives
        // [r0, A, a1, B, b1].
        if (node.getLevel() > 0) {
            items.add(node);
        }
        if (node.getPlatformResources() != null) {
            items.addAll(node.getPlatformResources());
        }
        if (node.getChildren() != null) {
            for (PlatformCatalog child : node.getChildren()) {
                collect(child, items);
            }
        }
    }

    @Override
    public void onChapterClick(long selectedCatalogId) {
        // Dismissed before opening, so the catalog does not stay over the chapter's purchase.
        dismissAllowingStateLoss();
        ResourcePlugin.openChapter(getActivity(), selectedCatalogId);
    }

    /**
     * Lets other code close the catalog by posting this event name.
     */
    @ReceiveEvents(name = "CLOSE_RESOURCE_DIALOG")
    private void closeDialog() {
        dismissAllowingStateLoss();
    }
}
