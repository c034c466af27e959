package com.nd.hy.android.hermes.assist.listener;

/** Opens the course an ad leads to. */
public interface CourseJumpListener {

    void jump2CourseDetails(long courseId, String courseName, String picUrl, AdActionListener adActionListener);
}
