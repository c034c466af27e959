package com.hy.up91.android.edu.view;

/**
 * The home screen's module entries (bank, lesson, race, paper, book): 1 for each entry the app shows.
 * No file holds this app's entries, so the list is empty and the home screen shows its default layout.
 */
public class ModuleConfig {

    private static final int[] ENTRY_FLAGS = {};

    public static int[] getEntryFlags() {
        return ENTRY_FLAGS;
    }
}
