/*
 * Stores one node of a course catalogue, both as an ActiveAndroid table row and as a JSON-mapped
 * object, together with its answer-progress counts. The derived getters compute new, right and
 * wrong counts and a correct percentage from the stored totals. childList and expandStata hold an
 * in-memory tree and an expanded flag that are not table columns. equals and hashCode key on bank,
 * catalog, course, user and name on top of Model's own equality.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "CourseCatalog")
public class CourseCatalog extends Model implements Serializable {

    @Column
    @JsonProperty("Id")
    private int catalogId;

    @Column
    @JsonProperty("Title")
    private String name;

    @Column
    @JsonProperty("TC")
    private int totalCount;

    @Column
    @JsonProperty("DC")
    private int doneCount;

    @Column
    @JsonProperty("OC")
    private int objectiveCount;

    @Column
    @JsonProperty("DOC")
    private int doneObjectiveCount;

    @Column
    @JsonProperty("DOCC")
    private int doneObjectiveCorrectCount;

    @Column
    @JsonProperty("DSCC")
    private int doneSubjectiveCorrectCount;

    @Column
    @JsonProperty("HasChildren")
    private boolean hasChildren;

    /**
     * These columns have no JSON key; the setters fill them to tie the node to a bank, course,
     * depth, group and user.
     */
    @Column
    private int bankId;

    @Column
    private int courseId;

    @Column
    private int depth;

    @Column
    private int groupId;

    @Column
    private long userId;

    @Column
    private long updateTime;


    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private List<CourseCatalog> childList;

    /**
     * An expanded flag kept only in memory; like childList, it is not a column.
     */
    private boolean expandStata;

    public List<CourseCatalog> getChildList() {
        return childList;
    }

    public void setChildList(List<CourseCatalog> childList) {
        this.childList = childList;
    }

    public boolean isExpandStata() {
        return expandStata;
    }

    public void setExpandStata(boolean expandStata) {
        this.expandStata = expandStata;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getObjectiveCount() {
        return objectiveCount;
    }

    public void setObjectiveCount(int objectiveCount) {
        this.objectiveCount = objectiveCount;
    }

    public int getDoneObjectiveCount() {

        return doneObjectiveCount;
    }

    public void setDoneObjectiveCount(int doneObjectiveCount) {
        this.doneObjectiveCount = doneObjectiveCount;
    }

    /**
     * For example, 50 total and 20 done gives 30 new.
     */
    public int getNewCount() {
        return totalCount - doneCount;
    }

    /**
     * Adds objective and subjective correct answers; for example, 12 + 3 gives 15.
     */
    public int getRightCount() {
        return doneObjectiveCorrectCount + doneSubjectiveCorrectCount;
    }

    /**
     * With 20 done and 15 right, this returns 5.
     */
    public int getWrongCount() {
        return getDoneCount() - getRightCount();
    }

    public float getCorrectInPercent() {
        // Float division by zero would give NaN or Infinity rather than throw, so an empty catalog
        // reports 0.
        if (doneCount == 0) return 0;
        // For example, 15 right out of 20 done gives 15 * 100 / 20 = 75.0.
        return getRightCount() * 100f / doneCount;
    }

    @Deprecated
    public int getDoneObjectiveCorrectCount() {
        return doneObjectiveCorrectCount;
    }

    public void setDoneObjectiveCorrectCount(int doneObjectiveCorrectCount) {
        this.doneObjectiveCorrectCount = doneObjectiveCorrectCount;
    }

    @Deprecated
    public int getDoneSubjectiveCorrectCount() {
        return doneSubjectiveCorrectCount;
    }

    public void setDoneSubjectiveCorrectCount(int doneSubjectiveCorrectCount) {
        this.doneSubjectiveCorrectCount = doneSubjectiveCorrectCount;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Model.equals must also hold, so matching field values alone do not make two catalogs
        // equal.
        if (!super.equals(o)) return false;

        CourseCatalog that = (CourseCatalog) o;

        if (bankId != that.bankId) return false;
        if (catalogId != that.catalogId) return false;
        if (courseId != that.courseId) return false;
        if (userId != that.userId) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, starting from Model's hash, so equal
        // catalogs produce equal hashes.
        int result = super.hashCode();
        result = 31 * result + courseId;
        result = 31 * result + bankId;
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + catalogId;
        result = 31 * result + name.hashCode();
        return result;
    }
}
