/*
 * Receives a vote group together with the state it has just switched to.
 */
package com.nd.android.lesson.vote.callback;

import com.nd.android.lesson.vote.data.BKVoteGroup;

public interface VoteStateListener {

    void onStateChanged(BKVoteGroup group, int state);

}
