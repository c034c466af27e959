package com.nd.android.sdp.dm.state;

/**
 * State of a download, stored by its value in the download table.
 */
public enum State {
    DOWNLOADING(1),
    PAUSING(2),
    FINISHED(3),
    ERROR(4),
    CANCEL(5);

    private final int value;

    State(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The state stored as {@code value}; null for no (or an unknown) value. */
    public static State fromInt(Integer value) {
        if (value != null) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
        }
        return null;
    }
}
