/*
 * Pairs an option's text, fixed by the constructor, with a checked flag that starts false and is
 * the only part that can change afterwards.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** One option of an option list and whether it is checked. */
public class OptionItem implements Serializable {

    @JsonProperty("Text")
    private String text;

    @JsonProperty("Checked")
    private boolean checked;

    public OptionItem(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
