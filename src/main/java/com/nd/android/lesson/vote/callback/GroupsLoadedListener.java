/*
 * Callback receiving the wrapper of vote groups and ids after a load.
 */
package com.nd.android.lesson.vote.callback;

import com.nd.android.lesson.vote.data.BKVoteGroupWrapper;

public interface GroupsLoadedListener {

    void onGroupsLoaded(BKVoteGroupWrapper groupWrapper);

}
