package com.up91.android.exercise.util.render;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nd.up91.module.exercise.utils.HtmlImageGetter;
import com.nd.up91.module.exercise.utils.HtmlTextHelper;

/**
 * Shows a question's complex (html) body in a TextView, images included. maxWidth 0 fits the
 * images to the screen; with clickableImages a tap on an image opens it large.
 */
public class ComplexBodyRenderer {

    public static void render(TextView textView, int maxWidth, String body, FragmentActivity activity,
                              boolean clickableImages) {
        if (textView == null || body == null) {
            return;
        }
        if (clickableImages) {
            HtmlTextHelper.setHtmlText(textView, maxWidth, body, activity);
        } else {
            int width = maxWidth == 0 ? activity.getResources().getDisplayMetrics().widthPixels - dpToPx(activity, 32) : maxWidth;
            textView.setText(Html.fromHtml(HtmlTextHelper.trimParagraphTags(body), new HtmlImageGetter(textView, width), null));
        }
    }

    /** The body led by its question type, e.g. "(单选题) ...". */
    public static void renderWithTypeName(TextView textView, int maxWidth, String body, FragmentActivity activity,
                                          String typeName) {
        render(textView, maxWidth, "(" + typeName + ") " + (body == null ? "" : body), activity, true);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
