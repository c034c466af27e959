/*
 * Carries one row of the clock list: a header's text, or a task with first and last flags that
 * ClockListAdapter uses to choose the row background and divider.
 */
package com.nd.android.bk.clock.list;

import com.nd.android.bk.clock.data.DailyTaskSimpleVO;

public class ClockListItem {

    private DailyTaskSimpleVO task;
    /**
     * Both flags true means the task is alone in its group.
     */
    private boolean first;
    private boolean last;
    private String text;

    public DailyTaskSimpleVO getTask() {
        return task;
    }

    public void setTask(DailyTaskSimpleVO task) {
        this.task = task;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
