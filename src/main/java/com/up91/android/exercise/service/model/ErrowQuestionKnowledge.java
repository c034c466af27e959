/*
 * Models one node of a knowledge-point tree parsed by Jackson, with children and nodeLevelData
 * nesting further nodes of the same class, so one parse builds a whole subtree. Identity is the
 * catalogId alone: equals and hashCode ignore every other field, so a newly parsed node matches
 * the node already held in a list or set. updateData then copies only title, totalCount and spread
 * onto the held node, so its expandAble, expanded, backgroupType and child lists survive the
 * update.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** One node of the tree of wrong questions by knowledge point. */
public class ErrowQuestionKnowledge implements Serializable {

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

    @JsonProperty("TotalCount")
    private int totalCount;

    @JsonProperty("Type")
    private int type;

    /**
     * Holds Spread entries, each a count for one kind of wrong question; updateData replaces the
     * whole list.
     */
    @JsonProperty("Spread")
    private List<Spread> spread;

    @JsonProperty("BackgroupType")
    private int backgroupType;

    @JsonProperty("ExpandAble")
    private boolean expandAble;

    @JsonProperty("Expanded")
    private boolean expanded;

    @JsonProperty("Children")
    private List<ErrowQuestionKnowledge> children;

    @JsonProperty("NodeLevelData")
    private List<ErrowQuestionKnowledge> nodeLevelData;

    /** Takes the other node's title and counts; the list state of this node stays. */
    public void updateData(ErrowQuestionKnowledge other) {
        this.title = other.title;
        this.totalCount = other.totalCount;
        // The list is assigned by reference, so after the call both nodes share one spread list
        // and a change made through either shows in both.
        this.spread = other.spread;
    }

    @Override
    public boolean equals(Object o) {
        // A node with catalogId 12 equals any other node with catalogId 12 even if their titles or
        // counts differ; null or another class gives false through instanceof.
        return o instanceof ErrowQuestionKnowledge && ((ErrowQuestionKnowledge) o).catalogId == catalogId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal nodes hash alike, as equals requires.
        return catalogId;
    }
    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getTopParentId() {
        return topParentId;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Spread> getSpread() {
        return spread;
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

    public List<ErrowQuestionKnowledge> getChildren() {
        return children;
    }

    public void setChildren(List<ErrowQuestionKnowledge> children) {
        this.children = children;
    }

    public void setNodeLevelData(List<ErrowQuestionKnowledge> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }
}
