/*
 * A mutable bean with no constructor arguments: strings stay null, host false and time 0 until
 * their setters run. Instances are what LocalChatManager stores in arrival order.
 */
package com.nd.android.lesson.base;

/** A chat line of the live room kept on this device: own messages, room messages and notices. */
public class LocalChatMessage {
    private String content;
    private String richText;
    private String sender;
    private boolean host;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
