/*
 * Jackson-bound wrapper that pairs a course id and a guide-join flag with the list of GuideItemVo
 * entries. It holds no logic, so a missing guide_item_vos key leaves the list null, and a missing
 * flag leaves it false.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class GuideVo implements Serializable {

    @JsonProperty("course_id")
    private int courseId;

    @JsonProperty("enable_guide_join")
    private boolean enableGuideJoin;

    @JsonProperty("guide_item_vos")
    private List<GuideItemVo> guideItemVos;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public boolean isEnableGuideJoin() {
        return enableGuideJoin;
    }

    public void setEnableGuideJoin(boolean enableGuideJoin) {
        this.enableGuideJoin = enableGuideJoin;
    }

    public List<GuideItemVo> getGuideItemVos() {
        return guideItemVos;
    }

    public void setGuideItemVos(List<GuideItemVo> guideItemVos) {
        this.guideItemVos = guideItemVos;
    }
}
