package com.nd.android.lesson.model;

import java.io.Serializable;


public class CourseIntroData implements Serializable {
    private String content;
    private GuideVo guide;

    public String getContent() {
        return content;
    }

    public GuideVo getGuide() {
        return guide;
    }

    public CourseIntroData(String content, GuideVo guide) {
        this.content = content;
        this.guide = guide;
    }
}
