// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// Plays a recorded session known to VodMr: it reports onInit with the record's duration and
// no documents, and answers pause/resume/seek/stop through the listener, rendering nothing.
package com.gensee.media;

import com.gensee.entity.DocInfo;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodMr;

import java.util.ArrayList;

public class VODPlayer extends GSOLPlayer {
    public static final int ERR_NO_VOD = 4;
    private OnOLPlayListener listener;
    private boolean playing;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;

    public void setGSVideoView(GSVideoView view) { }

    public void setGSDocViewGx(GSDocViewGx view) { }

    public boolean play(String vodId, OnOLPlayListener listener, String path, boolean isLive) {
        this.listener = listener;
        VodObject object = VodMr.getIns().getVodObjById(vodId);
        if (object == null) {
            listener.onError(ERR_NO_VOD);
            return false;
        }
        playing = true;
        listener.onInit(0, false, (int) object.getDuration(), new ArrayList<DocInfo>());
        return true;
    }

    public boolean pause() {
        if (!playing || listener == null) return false;
        playing = false;
        listener.onPlayPause();
        return true;
    }

    public boolean resume() {
        if (playing || listener == null) return false;
        playing = true;
        listener.onPlayResume();
        return true;
    }

    public boolean seekTo(int position) {
        if (listener == null) return false;
        listener.onSeek(position);
        return true;
    }

    public boolean setSpeed(PlaySpeed speed, OnTaskRet ret) {
        this.speed = speed;
        if (ret != null) ret.onTaskRet(true, 0, null);
        return true;
    }

    public boolean stop() {
        if (listener == null) return false;
        playing = false;
        listener.onPlayStop();
        return true;
    }

    public void release() {
        listener = null;
        playing = false;
    }
}
