/*
 * Holds one page of notes next to the count of all notes; with totalCount 45 and 20 notes per
 * page, three pages are needed, the last holding 5.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** One page of notes and the count of all. */
public class NoteListResult implements Serializable {

    @JsonProperty("NoteList")
    private List<Note> noteList;

    @JsonProperty("TotalCount")
    private int totalCount;

    public List<Note> getNoteList() {
        return noteList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
