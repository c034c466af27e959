/*
 * Pairs an integer row kind with a typed payload; VoteQuestionFragment builds its list rows from
 * these.
 */
package com.nd.android.lesson.vote;

public class VoteItem<T> {

    private int type;
    private T body;

    public VoteItem(int type, T body) {
        this.type = type;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public T getBody() {
        return body;
    }
}
