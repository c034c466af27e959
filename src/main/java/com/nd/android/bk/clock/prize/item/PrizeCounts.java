/*
 * Plain holder of a minimum, maximum and current count whose setters store any int as given, so
 * nothing here keeps currentCount between minCount and maxCount.
 */
package com.nd.android.bk.clock.prize.item;

public class PrizeCounts {

    private int minCount;
    private int maxCount;
    private int currentCount;

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }
}
