/*
 * Represents a package of courses, both as an ActiveAndroid table row and as a JSON-mapped object.
 * The course IDs are stored in one column as JSON text, while childNodes and expand hold Course
 * objects and a flag only in memory. equals, hashCode and toString cover every declared field,
 * including the in-memory ones; equals and hashCode also build on Model.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "Special")
public class Special extends Model implements Serializable {

    @Column
    @JsonProperty("Id")
    private int packageId;
    @Column
    @JsonProperty("Title")
    private String title;
    @Column
    @JsonProperty("Description")
    private String description;
    @Column
    @JsonProperty("IsRecommended")
    private boolean isRecommended;
    @Column
    @JsonProperty("LogoUrl")
    private String logoUrl;
    @Column
    @JsonProperty("CreateTime")
    private String createTime;
    /**
     * Persisted as a JSON text array of integer IDs in a single column; for example, two courses
     * might be stored as [3, 7].
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = Integer.class)
    @JsonProperty("Courses")
    private ArrayList<Integer> courses;
    /**
     * Not a column, so it falls back to false when the row is reloaded from the table.
     */
    @JsonProperty("expand")
    private boolean expand;
    /**
     * Also not a column: only the IDs in courses survive a database round trip, so these Course
     * objects must be filled in again after loading.
     */
    @JsonProperty("childNodes")
    private List<Course> childNodes;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Has the same effect as setIsRecommended; both write isRecommended.
     */
    public void setRecommended(boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    public List<Course> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<Course> childNodes) {
        this.childNodes = childNodes;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<Integer> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Integer> courses) {
        this.courses = courses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Needs Model.equals to hold, then compares every field with null-safe checks, so two
        // packages that differ only in expand are unequal.
        if (!super.equals(o)) return false;

        Special special = (Special) o;

        if (packageId != special.packageId) return false;
        if (isRecommended != special.isRecommended) return false;
        if (expand != special.expand) return false;
        if (title != null ? !title.equals(special.title) : special.title != null) return false;
        if (description != null ? !description.equals(special.description) : special.description != null)
            return false;
        if (logoUrl != null ? !logoUrl.equals(special.logoUrl) : special.logoUrl != null) return false;
        if (createTime != null ? !createTime.equals(special.createTime) : special.createTime != null)
            return false;
        if (courses != null ? !courses.equals(special.courses) : special.courses != null)
            return false;
        return childNodes != null ? childNodes.equals(special.childNodes) : special.childNodes == null;

    }

    @Override
    public int hashCode() {
        // Mixes in the same fields that equals compares, so changing expand or childNodes changes
        // the hash of an object already held in a hash-based collection.
        int result = super.hashCode();
        result = 31 * result + packageId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (isRecommended ? 1 : 0);
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (courses != null ? courses.hashCode() : 0);
        result = 31 * result + (childNodes != null ? childNodes.hashCode() : 0);
        result = 31 * result + (expand ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only this class's declared fields, not Model's row ID, and shows childNodes
        // through each Course's own toString.
        return "Special{" +
                "packageId=" + packageId +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", isRecommended=" + isRecommended +
                ", logoUrl='" + logoUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", courses=" + courses +
                ", childNodes=" + childNodes +
                ", expand=" + expand +
                '}';
    }
}
