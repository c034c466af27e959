package com.nd.android.lesson.course.book.all;

import com.nd.android.lesson.model.CourseRecommended;

/**
 * 教材点击事件监听
 */
public interface OnBookClickListener {
    /**
     * 点击了某本教材
     */
    void onBookClick(CourseRecommended bookRecommended);
}
