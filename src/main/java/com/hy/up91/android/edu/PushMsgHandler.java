/*
 * Keeps push parameters and listeners in a lazily created singleton and classifies the parameters
 * into a JumpType.
 */
package com.hy.up91.android.edu;

import com.nd.hy.android.hermes.assist.push.PushListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMsgHandler {
    private static PushMsgHandler instance;
    private List<PushListener> listeners = new ArrayList<>();
    private HashMap<String, String> params;

    public static PushMsgHandler getInstance() {
        if (instance == null) {
            instance = new PushMsgHandler();
        }

        return instance;
    }

    /**
     * Returned as is, including null when no parameters are held.
     */
    public HashMap<String, String> getParams() {
        return this.params;
    }

    /**
     * Each check may overwrite the one before it, so LIVE or COURSE outranks BANK, which outranks
     * H5. For example, {url, bankId} gives BANK and {url, courseId, liveId} gives LIVE. Null,
     * empty or unmatched parameters give null.
     */
    public PushMsgHandler.JumpType getJumpType() {
        PushMsgHandler.JumpType type = null;
        if (this.params != null && !this.params.isEmpty()) {
            if (this.params.containsKey("url")) {
                type = PushMsgHandler.JumpType.H5;
            }

            if (this.params.containsKey("bankId")) {
                type = PushMsgHandler.JumpType.BANK;
            }

            if (this.params.containsKey("liveId") && this.params.containsKey("courseId")) {
                type = PushMsgHandler.JumpType.LIVE;
            }

            if (this.params.containsKey("courseId") && !this.params.containsKey("liveId")) {
                type = PushMsgHandler.JumpType.COURSE;
            }
        }

        return type;
    }

    public void addListener(PushListener listener) {
        this.listeners.add(listener);
    }

    public static enum JumpType {
        BANK(0),
        COURSE(1),
        H5(2),
        LIVE(3);

        JumpType(int code) {
        }
    }
}
