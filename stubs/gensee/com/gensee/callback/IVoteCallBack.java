// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.callback;

import com.gensee.card.Card;
import com.gensee.vote.VoteGroup;

public interface IVoteCallBack {
    void onVoteJoinConfirm(boolean ok);
    void onVoteAdd(VoteGroup group);
    void onVoteDel(VoteGroup group);
    void onVotePublish(VoteGroup group);
    void onVotePublishResult(VoteGroup group);
    void onVoteSubmit(VoteGroup group);
    void onVoteDeadline(VoteGroup group);
    void onVotePostUrl(String url, long userId);
    void onVoteClose();
    void onCardPublish(Card card);
    void onCardResultPublish(int type, int total, int[] choices, int[] counts);
    void onCardSubmit(long userId, int[] choices);
    void onCardEnd();
    void onVieToAnswerFirstStart(int id, int time);
    void onVieToAnswerFirstEnd();
    void onVieToAnswerFirstSubmit(long userId, String name);
}
