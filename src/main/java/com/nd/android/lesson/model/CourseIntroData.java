/*
 * Pairs a course's intro content with its GuideVo guide, both set together and then only read.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class CourseIntroData implements Serializable {
    private String content;
    private GuideVo guide;

    public String getContent() {
        return content;
    }

    public GuideVo getGuide() {
        return guide;
    }

    /**
     * This is the only constructor, and there is no no-argument one. Both values must be supplied
     * at creation and cannot be changed afterwards.
     */
    public CourseIntroData(String content, GuideVo guide) {
        this.content = content;
        this.guide = guide;
    }
}
