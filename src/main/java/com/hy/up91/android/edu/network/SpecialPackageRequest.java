package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.CourseSpecialSwitcher;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

/** Switches the user to a special: its courses are fetched and stored, and it becomes the session's special. */
public class SpecialPackageRequest implements Action<None> {

    private final int specialId;

    public SpecialPackageRequest(int specialId) {
        this.specialId = specialId;
    }

    @Override
    public None execute() throws Exception {
        CourseSpecialSwitcher.switchCourseSpecial(specialId);
        AssistSession.getInstance().setSpecialId(specialId);
        return None.NONE;
    }
}
