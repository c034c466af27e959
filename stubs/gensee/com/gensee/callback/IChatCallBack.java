// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatJoinConfirm(boolean ok);
    void onChatWithPerson(ChatMsg msg);
    void onChatWithPublic(ChatMsg msg);
    void onChatCensor(long id, String msgId);
    void onMute(boolean mute);
    void onRoomMute(boolean mute);
    void onStuPriChat(boolean enable);
    void onReconnection();
    void onPublish(boolean publish);
    void onChatEnable(boolean enable);
}
