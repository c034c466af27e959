/*
 * One answer option of a vote question: its id, text, result count, chosen and correct flags,
 * position index and commit rate. VoteManager reads the chosen and correct flags and turns the
 * index into a letter with optABC. Instances can travel through Android Parcels as well as Java
 * serialization.
 */
package com.nd.android.lesson.vote.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BKVoteAnswer implements Parcelable, Serializable {

    private String answerId;
    private String text;

    private int resultUser;

    /**
     * Defaults to false; the no-arg constructor leaves id and text null.
     */
    private boolean isCorrect = false;
    private boolean isChoose;
    /**
     * Only setIndex and the Parcel constructor assign this, so an option built with either public
     * constructor stays at 0 and prints as "A" until setIndex is called.
     */
    private int index;
    /**
     * Not written to the Parcel and not used in equals or hashCode, so a parceled copy comes back
     * with 0.
     */
    int commitRate;

    public BKVoteAnswer() {
    }

    public BKVoteAnswer(String answerId, String text, int resultUser, boolean isCorrect, boolean isChoose) {
        this.answerId = answerId;
        this.text = text;
        this.resultUser = resultUser;
        this.isCorrect = isCorrect;
        this.isChoose = isChoose;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResultUser() {
        return resultUser;
    }

    public void setResultUser(int resultUser) {
        this.resultUser = resultUser;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCommitRate() {
        return commitRate;
    }

    public void setCommitRate(int commitRate) {
        this.commitRate = commitRate;
    }

    /**
     * Adds the index to 'A', e.g. 0 gives "A" and 2 gives "C"; index 25 gives "Z", and larger
     * indices run past the letters.
     */
    public String optABC() {
        return String.valueOf((char) ('A' + index));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BKVoteAnswer)) return false;

        BKVoteAnswer that = (BKVoteAnswer) o;

        if (resultUser != that.resultUser) return false;
        if (isCorrect != that.isCorrect) return false;
        if (isChoose != that.isChoose) return false;
        if (index != that.index) return false;
        if (answerId != null ? !answerId.equals(that.answerId) : that.answerId != null) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        int result = answerId != null ? answerId.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + resultUser;
        result = 31 * result + (isCorrect ? 1 : 0);
        result = 31 * result + (isChoose ? 1 : 0);
        result = 31 * result + index;
        return result;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; both must change together.
     */
    protected BKVoteAnswer(Parcel in) {
        this.answerId = in.readString();
        this.text = in.readString();
        this.resultUser = in.readInt();
        this.isCorrect = in.readByte() != 0;
        this.isChoose = in.readByte() != 0;
        this.index = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.answerId);
        dest.writeString(this.text);
        dest.writeInt(this.resultUser);
        // Booleans go out as one byte, 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte(this.isCorrect ? (byte) 1 : 0);
        dest.writeByte(this.isChoose ? (byte) 1 : 0);
        dest.writeInt(this.index);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild options and option arrays from a Parcel.
     */
    public static final Creator<BKVoteAnswer> CREATOR = new Creator<BKVoteAnswer>() {
        @Override
        public BKVoteAnswer createFromParcel(Parcel source) {
            return new BKVoteAnswer(source);
        }

        @Override
        public BKVoteAnswer[] newArray(int size) {
            return new BKVoteAnswer[size];
        }
    };
}
