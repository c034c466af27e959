// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// Chat input that keeps emoticons as text tags: getChatText gives the plain text, getRichText the
// text with each emoticon as an <IMG src="tag"> element, as the SDK sends them.
package com.gensee.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ChatEditText extends EditText {
    private final List<String> tags = new ArrayList<>();

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void insertAvatar(String tag, int flag) {
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
        Editable text = getText();
        text.insert(Math.max(getSelectionStart(), 0), tag);
    }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        String rich = getText().toString();
        for (String tag : tags) {
            rich = rich.replace(tag, "<IMG src=\"" + tag + "\" custom=\"false\" />");
        }
        return rich;
    }
}
