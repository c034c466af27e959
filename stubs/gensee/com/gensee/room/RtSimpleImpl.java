// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// A room session: joining with a key from RtComp reports onJoin and onRoomJoin(0, the user)
// on a worker thread; an unknown key reports onRoomJoin(-1, null, false). leave reports onRelease.
package com.gensee.room;

import android.content.Context;

import com.gensee.common.RoleType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

public abstract class RtSimpleImpl {
    private final RtSdk rtSdk = new RtSdk();
    private GSVideoView videoView;
    private boolean displayVideo = true;

    protected abstract void onVideoStart();

    protected abstract void onVideoEnd();

    public abstract Context onGetContext();

    public void onAudioMicOpened() { }

    public void onAudioMicClosed() { }

    public void onRoomJoin(int result, UserInfo self, boolean success) { }

    protected void onRelease(int reason) { }

    public void onRoomReconnecting() { }

    public void onJoin(boolean joined) { }

    public RtSdk getRtSdk() { return rtSdk; }

    public void setVideoView(GSVideoView view) { videoView = view; }

    public void setGSDocViewGx(GSDocViewGx docView) { }

    public void displayVideo() { displayVideo = true; }

    public void unDisplayVideo() { displayVideo = false; }

    public boolean joinWithParam(String domain, final String joinKey) {
        new Thread(new Runnable() {
            public void run() {
                InitParam param = RtComp.paramOf(joinKey);
                if (param == null) {
                    onRoomJoin(-1, null, false);
                    return;
                }
                onJoin(true);
                onRoomJoin(0, new UserInfo(param.getUserId(), param.getNickName(), RoleType.ROLE_ATTENDEE), true);
            }
        }, "RtSimpleImpl").start();
        return true;
    }

    public boolean leave(boolean endRoom) {
        onRelease(0);
        return true;
    }
}
