package com.up91.android.exercise.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.up91.android.exercise.R;

/**
 * Picks the font size of the questions: the choice (an index into FontTheme's styles) goes out as
 * the "UPDATE_FONT_SIZE" event, which the question pages apply.
 */
public class ToggleFontSizeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int current = FontTheme.getFontThemeId() < 0 ? 0 : FontTheme.getFontThemeId();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.g1_font_size)
                .setSingleChoiceItems(R.array.g1_font_sizes, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.post("UPDATE_FONT_SIZE", which);
                        dismissAllowingStateLoss();
                    }
                })
                .create();
    }
}
