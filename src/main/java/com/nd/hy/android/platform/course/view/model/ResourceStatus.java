package com.nd.hy.android.platform.course.view.model;

/** How far the user has got with a resource; the level picks the state icon's picture. */
public enum ResourceStatus {
    NOT_STARTED(1), STUDYING(2), FINISHED(3);

    private final int resLevel;

    ResourceStatus(int resLevel) {
        this.resLevel = resLevel;
    }

    public int getResLevel() {
        return resLevel;
    }
}
