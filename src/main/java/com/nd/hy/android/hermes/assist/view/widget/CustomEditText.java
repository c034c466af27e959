package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field (android:hint is its hint) with a clear button, which shows while the field holds
 * text. Views added to it (such as a "get code" button) line up after the field.
 */
public class CustomEditText extends LinearLayout implements TextWatcher, View.OnClickListener {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final EditText editText;
    private final TextView clearView;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (attrs != null) {
            editText.setHint(attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0) != 0
                    ? context.getText(attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0))
                    : attrs.getAttributeValue(ANDROID_NS, "hint"));
        }
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new TextView(context);
        clearView.setText("\u00d7");
        clearView.setPadding(16, 0, 16, 0);
        clearView.setOnClickListener(this);
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(this);
        refresh();
    }

    public EditText getEditText() {
        return editText;
    }

    /** The text of the field, without surrounding blanks. */
    public String getContentText() {
        return editText.getText().toString().trim();
    }

    /** Shows the clear button when the field holds text (after text is set from code). */
    public void refresh() {
        clearView.setVisibility(editText.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        refresh();
    }
}
