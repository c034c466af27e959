package com.hy.up91.android.edu.base.config;

/**
 * The app's project (the exam project whose enrolments and recommended courses the home tab shows).
 * Its id is the setting {@code app.project.id} (a JVM system property, as {@code app.base.url} is);
 * without one, the shipped project.
 */
public final class ProjectConfig {

    public static final int PRODUCT_PROJECT_ID = 1;

    private ProjectConfig() {
    }

    public static int getProjectId() {
        return Integer.getInteger("app.project.id", PRODUCT_PROJECT_ID);
    }
}
