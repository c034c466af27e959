/*
 * Wraps the blocking service call for the user's state in one race of a course as an Action, and
 * keeps both ids until execute runs.
 */
package com.up91.android.exercise.network;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.UserRaceState;

/** The user's state in a race. */
public class UserRaceStateRequest implements Action<UserRaceState> {
    private final int courseId;
    private final int raceId;

    public UserRaceStateRequest(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public UserRaceState execute() throws Exception {
        // Blocks the calling thread until the service answers.
        return AppClient.INSTANCE.getApi().getUserRaceState(courseId, raceId).getDataOrError();
    }
}
