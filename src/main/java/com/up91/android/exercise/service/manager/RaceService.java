package com.up91.android.exercise.service.manager;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.UserRaceState;

/** The user's side of a race, from the question bank service (blocking). */
public class RaceService {

    /** The user's state in the race, e.g. when its results are counted (FormalStatTimeout). */
    public static UserRaceState getUserRaceState(long userId, int raceId) throws BizException {
        BaseEntry<UserRaceState> entry = AppClient.INSTANCE.getApi().getUserRaceStateOf(userId, raceId);
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
