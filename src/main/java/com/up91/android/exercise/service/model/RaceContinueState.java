/*
 * Stores, as an ActiveAndroid row, how far a user got in a race or paper: title, time left,
 * exercise type, the paper's parts, the question index and whether it was handed in. The public
 * constructor fixes raceId from a Paper, and the setters fill in the rest.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

/** Where an unfinished race or mock paper stopped, kept so that it can be continued. */
public class RaceContinueState extends Model implements Serializable {

    @Column
    private int raceId;

    @Column
    private String exerciseTitle;

    @Column
    private long countDownTime;

    @Column
    private ExerciseType exerciseType;

    /**
     * Saved as JSON text of PaperInfo inside one column, so the whole part structure round-trips
     * through a single field.
     */
    @Column(isJsonText = true, element = PaperInfo.class)
    private PaperInfo lastPaperInfo;

    @Column
    private int questionPosition;

    /**
     * The column is named isCommit while the field is commit.
     */
    @Column(name = "isCommit")
    private boolean commit;

    /**
     * A no-argument constructor for the persistence library, which creates rows by reflection when
     * reading them.
     */
    private RaceContinueState() {
    }

    public RaceContinueState(Paper race) {
        // A null paper gives raceId 0; otherwise the paper's paperId serves as the race id.
        this.raceId = race == null ? 0 : race.getPaperId();
    }

    public void setExerciseTitle(String exerciseTitle) {
        this.exerciseTitle = exerciseTitle;
    }

    /** Milliseconds left. */
    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    public PaperInfo getLastPaperInfo() {
        return lastPaperInfo;
    }

    public void setLastPaperInfo(PaperInfo lastPaperInfo) {
        this.lastPaperInfo = lastPaperInfo;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public void setQuestionPosition(int questionPosition) {
        this.questionPosition = questionPosition;
    }

    public void setCommit(boolean commit) {
        this.commit = commit;
    }
}
