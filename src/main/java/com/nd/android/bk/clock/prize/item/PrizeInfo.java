/*
 * Holds one prize entry: the ExtraTaskNeedData that DailyTaskApi.claimAward sends as its request
 * body, a click listener, and a type, an enabled flag and a count. Nothing is checked or derived;
 * each getter returns what its setter last stored, or the Java default if it was never set.
 */
package com.nd.android.bk.clock.prize.item;

import android.view.View;

import com.nd.android.bk.clock.data.ExtraTaskNeedData;

public class PrizeInfo {

    private ExtraTaskNeedData taskData;
    private View.OnClickListener clickListener;

    private int type;
    private boolean enabled;
    private int count;

    public ExtraTaskNeedData getTaskData() {
        return taskData;
    }

    public void setTaskData(ExtraTaskNeedData taskData) {
        this.taskData = taskData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
