/*
 * Shows a dialog fragment under a tag at most once at a time: a visible dialog with that tag is
 * left alone, an existing hidden one is dismissed and replaced by a freshly built instance, and
 * otherwise a new one from the factory is added.
 */
package com.nd.up91.module.exercise.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DialogShowHelper {
    public static <T extends DialogFragment> void showDialogOnce(FragmentManager fm, DialogFactory<T> builder, String tag) {
        DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(tag);
        if (null == dialogFragment) {
            dialogFragment = builder.build();
        }
        else if (dialogFragment.isVisible()) {
            return;
        }

        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
            dialogFragment = builder.build();
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialogFragment, tag);
        ft.commitAllowingStateLoss();

    }

    public interface DialogFactory<T extends DialogFragment> {
        T build();
    }
}
