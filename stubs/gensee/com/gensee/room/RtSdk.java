// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.room;

import com.gensee.vote.VoteGroup;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.taskret.OnTaskRet;

public class RtSdk {
    private IChatCallBack chatCallback;
    private boolean speakerOpen;
    private boolean micOpen;

    public void setChatCallback(IChatCallBack callback) { chatCallback = callback; }
    public void setQACallback(IQACallback callback) { }
    public void setVoteCallback(IVoteCallBack callback) { }
    public void setDocCallback(IDocCallBack callback) { }

    public boolean audioOpenSpeaker(OnTaskRet ret) {
        speakerOpen = true;
        if (ret != null) ret.onTaskRet(true, 0, null);
        return true;
    }

    public boolean audioCloseSpeaker(OnTaskRet ret) {
        speakerOpen = false;
        if (ret != null) ret.onTaskRet(true, 0, null);
        return true;
    }

    public boolean isSpeakerOpen() { return speakerOpen; }

    public boolean audioOpenMic(OnTaskRet ret) {
        micOpen = true;
        if (ret != null) ret.onTaskRet(true, 0, null);
        return true;
    }

    public boolean audioCloseMic(OnTaskRet ret) {
        micOpen = false;
        if (ret != null) ret.onTaskRet(true, 0, null);
        return true;
    }

    /** The answers go to the room; the result is reported through ret. */
    public boolean voteSubmit(VoteGroup group, OnTaskRet ret) {
        if (ret != null) ret.onTaskRet(group != null, 0, null);
        return group != null;
    }

    /** Only this client is in the stand-in room, so a public message goes to nobody else. */
    public boolean chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        if (ret != null) ret.onTaskRet(msg != null, 0, null);
        return msg != null;
    }
}
