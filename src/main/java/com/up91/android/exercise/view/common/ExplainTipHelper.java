package com.up91.android.exercise.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.question.QuestionType;

/**
 * Tells the user, once, how a question's answer and explanation are shown while the explanation is
 * hidden: a single choice shows it as soon as an option is tapped, other questions once they are
 * committed; and a group question's material is shown again by swiping down on its header.
 */
public class ExplainTipHelper {

    private static final String PREFS = "explain_tip";

    public static void showExplainTip(Activity activity, int questionType) {
        if (QuestionType.isSingleChoice(questionType)) {
            showOnce(activity, "single_choice", R.string.g1_tip_single_choice);
        } else {
            showOnce(activity, "commit", R.string.g1_tip_commit);
        }
    }

    /** @return whether the tip has been shown (now or before), so the caller stops asking. */
    public static boolean showGroupTip(Activity activity, int questionType) {
        return showOnce(activity, "group", R.string.g1_tip_group);
    }

    private static boolean showOnce(Activity activity, String key, int tipId) {
        if (activity == null) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(key, false)) {
            Toast.makeText(activity, tipId, Toast.LENGTH_LONG).show();
            prefs.edit().putBoolean(key, true).apply();
        }
        return true;
    }
}
