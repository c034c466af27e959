// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.player;

import com.gensee.entity.ChatMsg;

public interface OnChatListener {
    void onChatMessage(ChatMsg msg);
    void onChatcensor(String type, String id);
    void onPublish(boolean publish);
    void onMute(boolean mute);
    void onReconnection();
    void onRoomMute(boolean mute);
}
