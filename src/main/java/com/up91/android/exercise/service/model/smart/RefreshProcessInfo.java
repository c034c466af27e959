/*
 * JSON model of the latest operation, which is either a chapter, a race or a simulation. It
 * carries the names, ids and statuses of each kind along with the latest operation type. getTitle
 * uses oprType to choose which kind counts, then uses that kind's status to decide whether its
 * name is shown or an empty string is returned. The remaining members are plain accessors for the
 * JSON fields.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RefreshProcessInfo implements Serializable {

    @JsonProperty("ChapterName")
    private String chapterName;
    @JsonProperty("BankId")
    private int bankId;
    @JsonProperty("ChapterPath")
    private String chapterPath;
    @JsonProperty("RaceId")
    private int raceId;
    @JsonProperty("RaceName")
    private String raceName;
    @JsonProperty("SimulateId")
    private int simulateId;
    @JsonProperty("SimulateName")
    private String simulateName;
    @JsonProperty("RaceStatus")
    private int raceStatus;
    @JsonProperty("SimulateStatus")
    private Integer simulateStatus;
    /**
     * Filled from "LatestOprType" and read only by getTitle to choose a branch.
     */
    @JsonProperty("LatestOprType")
    private int oprType;

    public int getOprType() {
        return oprType;
    }

    public void setOprType(int oprType) {
        this.oprType = oprType;
    }

    public String getChapterPath() {
        return chapterPath;
    }

    public void setChapterPath(String chapterPath) {
        this.chapterPath = chapterPath;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getSimulateId() {
        return simulateId;
    }

    public void setSimulateId(int simulateId) {
        this.simulateId = simulateId;
    }

    public Integer getSimulateStatus() {
        return simulateStatus;
    }

    public void setSimulateStatus(Integer simulateStatus) {
        this.simulateStatus = simulateStatus;
    }

    public String getSimulateName() {
        return simulateName;
    }

    public void setSimulateName(String simulateName) {
        this.simulateName = simulateName;
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public int getRaceStatus() {
        return raceStatus;
    }

    public void setRaceStatus(int raceStatus) {
        this.raceStatus = raceStatus;
    }

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    /**
     * 最近操作类型：0 章节，1 竞赛，2 模拟
     */
    public String getTitle() {
        // Chapters always show their name, even when it is null.
        if (this.oprType == 0) {
            return this.chapterName;

        } else if (this.oprType == 1) {
            // A race shows its name only when raceStatus is 2 or 10. Any other status, including
            // the default 0, gives "".
            if (this.raceStatus == 2 || this.raceStatus == 10) {
                return this.raceName;
            } else {
                return "";
            }

        } else if (this.oprType == 2) {
            // simulateStatus is unboxed here, so it must be non-null whenever oprType is 2. Status
            // 2 hides the simulation name, and every other status shows it.
            if (this.simulateStatus == 2) {
                return "";
            } else {
                return this.simulateName;
            }
        } else {
            // Any oprType other than 0, 1 or 2 gives an empty title.
            return "";
        }
    }
}
