/*
 * Carries the result summary for a handed-in paper: the user's own score and time, the average
 * score, and the user's place among all who joined. It also has two breakdowns, one by score range
 * (Area) and one by knowledge point (CatalogStat), plus an Ad. Jackson fills every field from the
 * annotated JSON keys, and there are getters only.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;
import java.io.Serializable;
import java.util.List;

/** The statistics of a paper the user handed in. */
public class PaperStatistics implements Serializable {

    @JsonProperty("UserScore")
    private float userScore;

    @JsonProperty("UserCostSeconds")
    private int userCostSeconds;

    @JsonProperty("AvgScore")
    private float avgScore;

    /**
     * Read together with joinedCount, e.g. 3 with joinedCount 120 means third of 120.
     */
    @JsonProperty("UserPosition")
    private int userPosition;

    @JsonProperty("JoinedCount")
    private int joinedCount;

    /**
     * Jackson leaves this null when the JSON lacks the key, and the same holds for catalogStats
     * and ad.
     */
    @JsonProperty("AreaList")
    private List<Area> areaList;

    @JsonProperty("CatalogStats")
    private List<CatalogStat> catalogStats;

    @JsonProperty("Ad")
    private Ad ad;

    public float getUserScore() {
        return userScore;
    }

    public int getUserCostSeconds() {
        return userCostSeconds;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }

    public Ad getAd() {
        return ad;
    }
}
