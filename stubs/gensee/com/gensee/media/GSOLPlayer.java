// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public abstract class GSOLPlayer {
    public interface OnOLPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docs);
        void onPlayStop();
        void onPlayPause();
        void onPlayResume();
        void onPosition(int position);
        void onVideoSize(int position, int width, int height);
        void onPageSize(int position, int width, int height);
        void onSeek(int position);
        void onAudioLevel(int level);
        void onCaching(boolean caching);
        void onError(int errCode);
        void onDocInfo(List<DocInfo> docs);
        void onBroadCastMsg(List<BroadCastMsg> msgs);
        void onChat(List<ChatMsg> msgs);
        void onChatCensor(String type, String id);
        void onRecordInfo(long movieDuration, long movieSize, long pageCount);
        void onVideoStart();
        void onVideoEnd();
        void onLayoutSet(int layout, int position);
    }
}
