/*
 * Immutable wrapper around one string, fixed at construction.
 */
package com.nd.hy.android.hermes.assist.model;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
