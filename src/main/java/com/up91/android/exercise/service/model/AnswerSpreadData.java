/*
 * Carries one chapter node as the service sends it, mapped by Jackson from PascalCase keys, along
 * with flags such as expandAble and expanded that the setters change. cloneData and updateData
 * refresh a node in place from a newer copy. Two nodes count as equal when their catalogId
 * matches.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** One node of a bank's chapter tree with the user's answer counts; the list shows it expanded or not. */
public class AnswerSpreadData implements Serializable {

    /**
     * This is the node's identity: equals and hashCode use only it. It has no setter, so only JSON
     * parsing or cloneData sets it.
     */
    @JsonProperty("CatalogId")
    private int catalogId;

    @JsonProperty("BankId")
    private int bankId;

    /**
     * parentId, topParentId and level place the node in the tree, and like catalogId they have no
     * setters.
     */
    @JsonProperty("ParentId")
    private int parentId;

    @JsonProperty("TopParentId")
    private int topParentId;

    @JsonProperty("Level")
    private int level;

    @JsonProperty("Title")
    private String title;

    /**
     * Goes with answerCount and answerRightCount, e.g. 10 questions, 4 answered, 3 right.
     * updateData refreshes all three together.
     */
    @JsonProperty("TotalCount")
    private int totalCount;

    @JsonProperty("AnswerCount")
    private int answerCount;

    @JsonProperty("AnswerRightCount")
    private int answerRightCount;

    @JsonProperty("TrialFlag")
    private int trialFlag;

    @JsonProperty("AnswerModle")
    private int answerModle;

    @JsonProperty("BackgroupType")
    private int backgroupType;

    @JsonProperty("ExpandAble")
    private boolean expandAble;

    @JsonProperty("Expanded")
    private boolean expanded;

    @JsonProperty("FirstNote")
    private boolean firstNote;

    @JsonProperty("LastNote")
    private boolean lastNote;

    @JsonProperty("Preview")
    private boolean preview;

    /**
     * children and nodeLevelData hold nodes of this same type, so the tree can nest to any depth.
     */
    @JsonProperty("Children")
    private List<AnswerSpreadData> children;

    @JsonProperty("NodeLevelData")
    private List<AnswerSpreadData> nodeLevelData;

    /** Copies every value of the other node (the tree links included). */
    public void cloneData(AnswerSpreadData other) {
        // Runs updateData first for the title and counts, then copies every other field, so the
        // two methods together cover all of them.
        updateData(other);
        this.catalogId = other.catalogId;
        this.bankId = other.bankId;
        this.parentId = other.parentId;
        this.topParentId = other.topParentId;
        this.level = other.level;
        this.trialFlag = other.trialFlag;
        this.answerModle = other.answerModle;
        this.backgroupType = other.backgroupType;
        this.expandAble = other.expandAble;
        this.expanded = other.expanded;
        this.firstNote = other.firstNote;
        this.lastNote = other.lastNote;
        this.preview = other.preview;
        // Assigns the same list objects, so afterwards both nodes share their child lists and a
        // change made through one shows in the other.
        this.children = other.children;
        this.nodeLevelData = other.nodeLevelData;
    }

    /** Takes the other node's title and counts; the list state of this node stays. */
    public void updateData(AnswerSpreadData other) {
        // Only these four fields change, so the node's expanded state, tree links and catalogId
        // stay as they were.
        this.title = other.title;
        this.totalCount = other.totalCount;
        this.answerCount = other.answerCount;
        this.answerRightCount = other.answerRightCount;
    }

    @Override
    public boolean equals(Object o) {
        // Compares catalogId alone, so two nodes of the same catalog with different counts are
        // equal. A list's indexOf therefore finds the old node when given a fresh one.
        return o instanceof AnswerSpreadData && ((AnswerSpreadData) o).catalogId == catalogId;
    }

    @Override
    public int hashCode() {
        // Matches equals: nodes that are equal by catalogId share this hash, so hash sets and maps
        // keep one entry per catalog.
        return catalogId;
    }
    public int getCatalogId() {
        return catalogId;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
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

    public int getAnswerCount() {
        return answerCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public int getTrialFlag() {
        return trialFlag;
    }

    public int getAnswerModle() {
        return answerModle;
    }

    public void setAnswerModle(int answerModle) {
        this.answerModle = answerModle;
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

    public boolean isFirstNote() {
        return firstNote;
    }

    public void setFirstNote(boolean firstNote) {
        this.firstNote = firstNote;
    }

    public boolean isLastNote() {
        return lastNote;
    }

    public void setIsLastNote(boolean lastNote) {
        this.lastNote = lastNote;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public List<AnswerSpreadData> getChildren() {
        return children;
    }

    public void setChildren(List<AnswerSpreadData> children) {
        this.children = children;
    }

    public List<AnswerSpreadData> getNodeLevelData() {
        return nodeLevelData;
    }

    public void setNodeLevelData(List<AnswerSpreadData> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }
}
