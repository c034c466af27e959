package com.nd.android.lesson.view.listener;

import com.nd.android.lesson.model.Chapter;

import java.util.List;

/** Hears that the checked chapters of a purchase changed; it gets all entries with their state. */
public interface ChapterCheckListener {
    void onChaptersChecked(List<Chapter> chapters);
}
