/*
 * Holds no state. Each execute calls PersonalInfoService.getPersonalInfo afresh and returns its
 * result, so nothing is cached here between runs.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.PersonalInfoService;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.frame.action.Action;

/** The signed-in user's personal information from the server. */
public class GetPersonalInfoRequest implements Action<PersonalInfo> {

    @Override
    public PersonalInfo execute() throws Exception {
        return PersonalInfoService.getPersonalInfo();
    }
}
