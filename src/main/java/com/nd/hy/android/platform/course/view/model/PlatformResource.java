/*
 * One resource of a course: its id, title, kind, position, owning catalog, study status and the
 * app's extra objects.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;

/** A resource of a course as the course platform shows it (a video, a live class, a document). */
public class PlatformResource implements Serializable {

    private String resourceId;
    private String title;
    /**
     * Null until set; CoursePlayer.play passes it to the download lookup, which calls name() on it
     * for any kind but DOCUMENT, so a resource with a null type makes play throw.
     */
    private ResourceType type;
    private int index;
    private String catalogId;
    /**
     * A new resource starts as not started until its status is set.
     */
    private ResourceStatus status = ResourceStatus.NOT_STARTED;
    private final ExData exData = new ExData();

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ResourceType getType() {
        return type;
    }

    public void setType(ResourceType type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ExData getExData() {
        return exData;
    }

    /** The catalog (chapter) that holds the resource. */
    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public void setStatus(ResourceStatus status) {
        this.status = status;
    }
}
