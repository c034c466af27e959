package com.hy.up91.android.edu.view;

/**
 * The home screen's module entries (bank, lesson, race, paper, book): 1 for each entry the app shows.
 * This version has no bank home of its own (MainActivity shows the races and the papers), so 开始刷题
 * opens the races.
 */
public class ModuleConfig {

    private static final int[] ENTRY_FLAGS = {0, 1, 1, 1, 1};

    public static int[] getEntryFlags() {
        return ENTRY_FLAGS;
    }
}
