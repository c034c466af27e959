// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.room;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.taskret.OnTaskRet;

public class RtSdk {
    private IChatCallBack chatCallback;
    private boolean speakerOpen;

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

    /** Only this client is in the stand-in room, so a public message goes to nobody else. */
    public boolean chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        if (ret != null) ret.onTaskRet(msg != null, 0, null);
        return msg != null;
    }
}
