package com.nd.hy.android.platform.course.view.model;

/** The kinds of course resource. */
public enum ResourceType {
    VIDEO, LIVE, DOCUMENT
}
