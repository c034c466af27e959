/*
 * Jackson model of a task's per-day submission minimums. Both are primitive ints, so a missing key
 * leaves 0.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CustomRule implements Serializable {
    @JsonProperty("daily_pic_min")
    private int dailyPicMin;//图片最少数量
    @JsonProperty("daily_char_count_min")
    private int dailyCharCountMin;//文字最少数量

    public int getDailyPicMin() {
        return dailyPicMin;
    }

    public void setDailyPicMin(int dailyPicMin) {
        this.dailyPicMin = dailyPicMin;
    }

    public int getDailyCharCountMin() {
        return dailyCharCountMin;
    }

    public void setDailyCharCountMin(int dailyCharCountMin) {
        this.dailyCharCountMin = dailyCharCountMin;
    }
}
