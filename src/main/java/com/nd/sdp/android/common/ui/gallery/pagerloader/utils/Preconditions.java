package com.nd.sdp.android.common.ui.gallery.pagerloader.utils;

public final class Preconditions {
    private Preconditions() {
    }

    /** Throws NullPointerException with the message when the reference is null. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
