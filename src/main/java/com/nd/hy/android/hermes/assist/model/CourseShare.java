/*
 * Gson-mapped share text for one course, parsed in bulk from a JSON array.
 */
package com.nd.hy.android.hermes.assist.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CourseShare {
    @SerializedName("course_id")
    private int courseId;
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_summary")
    private String shareSummary;

    public int getCourseId() {
        return courseId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }


    /**
     * The anonymous TypeToken subclass keeps the generic type List<CourseShare>, which erasure
     * would otherwise lose. Without it, Gson could not build CourseShare elements. A new Gson is
     * created on every call.
     */
    public static List<CourseShare> parseList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<CourseShare>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
