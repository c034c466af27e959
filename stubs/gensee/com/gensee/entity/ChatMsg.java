// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.entity;

public class ChatMsg {
    private String id, content, richText, sender;
    private int chatMsgType, senderRole;
    private long senderId, timeStamp;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getChatMsgType() { return chatMsgType; }
    public void setChatMsgType(int chatMsgType) { this.chatMsgType = chatMsgType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getRichText() { return richText; }
    public void setRichText(String richText) { this.richText = richText; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public long getSenderId() { return senderId; }
    public void setSenderId(long senderId) { this.senderId = senderId; }
    public int getSenderRole() { return senderRole; }
    public long getTimeStamp() { return timeStamp; }
}
