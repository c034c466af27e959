/*
 * Holds a finished race's result for the user, as Jackson reads it. It covers the race's times,
 * the join count and additionalCount, and the total question count. It also has the user's correct
 * count, time and place, plus the average correct rate. Two breakdowns follow, by score range
 * (Area) and by knowledge point (CatalogStat). There are getters only.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** The statistics of a finished race for the user. */
public class RaceStatistics implements Serializable {

    @JsonProperty("BeginTime")
    private String beginTime;

    @JsonProperty("EndTime")
    private String endTime;

    @JsonProperty("JoinCount")
    private int joinCount;

    /**
     * Sent apart from joinCount; this class never adds the two.
     */
    @JsonProperty("AdditionalCount")
    private int additionalCount;

    @JsonProperty("TotalQuestionCount")
    private int totalQuestionCount;

    @JsonProperty("UserCorrectCount")
    private int userCorrectCount;

    @JsonProperty("UserCostSeconds")
    private int userCostSeconds;

    /**
     * Read against joinCount, e.g. 5 with joinCount 200 means fifth of 200.
     */
    @JsonProperty("UserPosition")
    private int userPosition;

    @JsonProperty("AvgCorrectRate")
    private float avgCorrectRate;

    /**
     * Null when the JSON lacks the key, and the same holds for catalogStats.
     */
    @JsonProperty("AreaList")
    private List<Area> areaList;

    @JsonProperty("CatalogStats")
    private List<CatalogStat> catalogStats;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getAdditionalCount() {
        return additionalCount;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public int getUserCorrectCount() {
        return userCorrectCount;
    }

    public int getUserCostSeconds() {
        return userCostSeconds;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public float getAvgCorrectRate() {
        return avgCorrectRate;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }
}
