/*
 * Carries one node of the collected-questions tree as the service sends it, mapped by Jackson.
 * children nests nodes of the same type, and two nodes count as equal by catalogId alone.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** One node of the tree of collected questions by knowledge point. */
public class CollectCataloge implements Serializable {

    /**
     * This is the identity used by equals and hashCode. It has no setter, so only JSON parsing
     * sets it.
     */
    @JsonProperty("CatalogId")
    private int catalogId;

    @JsonProperty("ParentId")
    private int parentId;

    @JsonProperty("TopParentId")
    private int topParentId;

    @JsonProperty("Level")
    private int level;

    @JsonProperty("Title")
    private String title;

    /**
     * title and count have no setters, so only JSON parsing fills them.
     */
    @JsonProperty("Count")
    private int count;

    @JsonProperty("MarkResult")
    private int markResult;

    @JsonProperty("BackgroupType")
    private int backgroupType;

    @JsonProperty("ExpandAble")
    private boolean expandAble;

    @JsonProperty("Expanded")
    private boolean expanded;

    @JsonProperty("Children")
    private List<CollectCataloge> children;

    @JsonProperty("NodeLevelData")
    private List<CollectCataloge> nodeLevelData;

    /**
     * Keeps the list passed in by reference rather than copying it.
     */
    public void setChildren(List<CollectCataloge> children) {
        this.children = children;
    }

    @Override
    public boolean equals(Object o) {
        // Compares catalogId alone, so nodes of the same catalog with different titles or counts
        // are equal.
        return o instanceof CollectCataloge && ((CollectCataloge) o).catalogId == catalogId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal nodes share this hash.
        return catalogId;
    }
    public int getCatalogId() {
        return catalogId;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * parentId, topParentId and level can be changed after parsing, unlike catalogId.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(int topParentId) {
        this.topParentId = topParentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getMarkResult() {
        return markResult;
    }

    public void setMarkResult(int markResult) {
        this.markResult = markResult;
    }

    public int getBackgroupType() {
        return backgroupType;
    }

    public void setBackgroupType(int backgroupType) {
        this.backgroupType = backgroupType;
    }

    public boolean isExpandAble() {
        return expandAble;
    }

    public void setExpandAble(boolean expandAble) {
        this.expandAble = expandAble;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setIsExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<CollectCataloge> getChildren() {
        return children;
    }

    /**
     * Keeps the list passed in by reference.
     */
    public void setNodeLevelData(List<CollectCataloge> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }
}
