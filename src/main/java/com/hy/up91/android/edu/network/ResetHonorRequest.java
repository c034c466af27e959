package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.RaceService;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

/** Fetches and stores the user's race honor (joined races, correct rate) in the course again. */
public class ResetHonorRequest implements Action<None> {

    private final int courseId;

    public ResetHonorRequest(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public None execute() throws Exception {
        RaceService.refreshRaceHonor(courseId);
        return None.NONE;
    }
}
