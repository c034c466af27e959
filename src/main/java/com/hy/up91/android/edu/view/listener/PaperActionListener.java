/*
 * Callback that is given a Paper when it starts and when it ends.
 */
package com.hy.up91.android.edu.view.listener;

import com.up91.android.exercise.service.model.paper.Paper;

public interface PaperActionListener {
    void onPaperStart(Paper paper);

    void onPaperEnd(Paper paper);
}
