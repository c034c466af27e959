/*
 * Shows a DialogFragment built on demand, unless one with the same tag is already added to the
 * manager.
 */
package com.nd.hy.android.commons.view.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a dialog fragment once: while a dialog with the same tag is showing, a second one is not
 * built.
 */
public class DialogHelper {

    public interface DialogBuilder<T extends DialogFragment> {
        T build();
    }

    public static <T extends DialogFragment> T show(FragmentManager manager, DialogBuilder<T> builder, String tag) {
        if (manager == null || builder == null) {
            return null;
        }
        // A null or empty tag skips the check, so every call adds a new dialog.
        if (tag != null && !tag.isEmpty()) {
            Fragment shown = manager.findFragmentByTag(tag);
            if (shown instanceof DialogFragment && shown.isAdded()) {
                return null;
            }
        }
        T dialog = builder.build();
        if (dialog != null) {
            // Committed immediately so a call right after finds the tag; allowed even after the
            // state was saved. A null from the builder adds nothing.
            manager.beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
        }
        return dialog;
    }

    public static <T extends DialogFragment> T showDialog(FragmentManager manager, DialogBuilder<T> builder, String tag) {
        return show(manager, builder, tag);
    }
}
