/*
 * Renders an HTML string into a TextView with images that load asynchronously and can be tapped to
 * enlarge. Outer paragraph tags are stripped first. Html.fromHtml then builds the Spanned with an
 * HtmlImageGetter limited to maxWidth. Every ImageSpan is overlaid with a ClickableImageSpan, and
 * a LinkMovementMethod is installed so those spans receive taps.
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.xml.sax.XMLReader;

public class HtmlTextHelper {
    public static Spanned setHtmlText(TextView textView, int maxWidth, String content, FragmentActivity activity) {
        if (null == textView || null == content) {
            return null;
        }

        // A maxWidth of 0 means the screen width minus 32 dp of margin.
        maxWidth = maxWidth == 0 ? calcMaxWidth(activity, 32) : maxWidth;
        Spanned html = fromHtmlWithImages(textView, maxWidth, trimParagraphTags(content));
        // The cast relies on Html.fromHtml returning a mutable Spannable, so the click spans can
        // be attached in place.
        wrapImageSpans((Spannable)html, activity);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(html);
        return html;
    }

    private static Spanned fromHtmlWithImages(TextView textView, int maxWidth, String title) {
        return Html.fromHtml(title, new HtmlImageGetter(textView, maxWidth), new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
                if ("img".equals(tag)) {
                    int imageEndPos = editable.length() - 1;
                    editable.insert(imageEndPos, " ");
                    editable.append(" ");
                }
            }
        });
    }

    private static void wrapImageSpans(Spannable spannable, FragmentActivity activity) {
        int totalLen = spannable.length();
        ImageSpan[] imageSpans = spannable.getSpans(0, totalLen, ImageSpan.class);
        for (ImageSpan imageSpan : imageSpans) {
            int start = spannable.getSpanStart(imageSpan);
            int end = spannable.getSpanEnd(imageSpan);

            // Covers exactly the image's range, so a tap anywhere on the image reaches
            // ClickableImageSpan.
            spannable.setSpan(new ClickableImageSpan(imageSpan, activity), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Removes any number of leading <p>/<P> and trailing </p>/</P> tags but keeps inner ones,
     * after normalising the justified paragraph opener; e.g. '<p><P>a</p><p>b</p>' becomes
     * 'a</p><p>b'. Text must be non-null, and strings shorter than 3 characters come back
     * unchanged.
     */
    public static String trimParagraphTags (String text) {
        text = text.replaceAll("<p style=\" text-align:justify; \">", "<p>");
        if (text.length() < 3) {
            return text;
        }

        int lastPos = -1;
        do {
            if (null != text && text.indexOf("<p>") == 0) {
                text = text.substring(3);
            }

            lastPos = text.indexOf("<P>");
            if (null != text && text.indexOf("<P>") == 0) {
                text = text.substring(3);
            }
        } while (text.startsWith("<p>") || text.startsWith("<P>"));

        int tailPos;
        do {
            lastPos = text.lastIndexOf("</p>");
            tailPos = text.length() - 4;
            if (null != text && lastPos != -1 && lastPos == tailPos) {
                text = text.substring(0, tailPos);
            }

            tailPos = text.length() - 4;
            lastPos = text.lastIndexOf("</P>");
            if (null != text && lastPos != -1 && lastPos == tailPos) {
                text = text.substring(0, tailPos);
            }
        } while (text.endsWith("</p>") || text.endsWith("</P>"));

        return text;
    }

    /**
     * E.g. a 1080 px wide screen at density 3 with 32 dp reserved gives 1080 - 96 = 984 px.
     */
    private static int calcMaxWidth (Context context, int reservedWidthDp) {
        int screenWidth = DisplayUtil.getScreenSize(context)[0];
        return screenWidth - DisplayUtil.dpToPx(context, reservedWidthDp);
    }
}
