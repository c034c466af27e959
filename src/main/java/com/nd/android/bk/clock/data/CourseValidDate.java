/*
 * Serializable model, filled by Jackson, of a course's validity answer. It holds a valid flag, a
 * status code, an open flag, a repeat-order flag and the valid date as a raw string. There is no
 * logic beyond getters and setters, and the date is not parsed here.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CourseValidDate implements Serializable {

    @JsonProperty("valid")
    private boolean valid;

    /**
     * Kept as a raw int; this class gives its values no meaning.
     */
    @JsonProperty("status")
    private int status;

    @JsonProperty("is_open")
    private boolean isOpen;

    @JsonProperty("repeat_order")
    private boolean repeatOrder;

    /**
     * Stored exactly as sent; callers must parse it themselves.
     */
    @JsonProperty("valid_date")
    private String validDate;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRepeatOrder() {
        return repeatOrder;
    }

    public void setRepeatOrder(boolean repeatOrder) {
        this.repeatOrder = repeatOrder;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
