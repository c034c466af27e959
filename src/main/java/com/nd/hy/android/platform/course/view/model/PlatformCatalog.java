/*
 * One node of a course's catalog tree: it holds its own resources and nested catalogs, plus a fold
 * flag. It also carries the app's extra objects in an ExData that is created with it.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;
import java.util.List;

/** A chapter (or part) of a course: its resources and sub-chapters, shown folded or unfolded. */
public class PlatformCatalog implements Serializable {

    private String catalogId;
    private String title;
    private int level;
    private int index;
    private boolean expand;
    /**
     * Null until set, as are children; the getters return the stored lists themselves, so changes
     * made through them change this catalog.
     */
    private List<PlatformResource> platformResources;
    private List<PlatformCatalog> children;
    /**
     * Final and created with each catalog, with no setter; serializing the catalog also fails if
     * any value put into it is not Serializable.
     */
    private final ExData exData = new ExData();

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The zero-based position among its siblings. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<PlatformResource> getPlatformResources() {
        return platformResources;
    }

    public void setPlatformResources(List<PlatformResource> platformResources) {
        this.platformResources = platformResources;
    }

    public List<PlatformCatalog> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformCatalog> children) {
        this.children = children;
    }

    public ExData getExData() {
        return exData;
    }
}
