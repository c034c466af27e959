package com.nd.hy.android.platform.course.view.common;

import java.util.List;

/**
 * A row of the course catalog: a chapter, part or resource with its data, its title, and the rows
 * it holds while folded.
 */
public class CatalogItem<T> {

    private final ItemType type;
    private final T data;
    private final String title;
    private boolean expanded;
    private List<CatalogItem<?>> children;

    public CatalogItem(ItemType type, String title, T data) {
        this.type = type;
        this.title = title;
        this.data = data;
    }

    public ItemType getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<CatalogItem<?>> getChildren() {
        return children;
    }

    public void setChildren(List<CatalogItem<?>> children) {
        this.children = children;
    }
}
