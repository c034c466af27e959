package com.nd.android.lesson.course.info;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.AssistModule;

/** The signed-in user's profile as kept on the device (one PersonalInfo row per uid). */
public class PersonalInfoProvider {

    /** The current user's profile, or null when none is kept. */
    public static PersonalInfo get() {
        return new Select().from(PersonalInfo.class).where("uid=?", userId()).executeSingle();
    }

    /** Keeps the profile as the current user's, replacing the one kept before. */
    public static void save(PersonalInfo info) {
        long uid = userId();
        info.setUid(uid);
        if (info.getId() == null) {
            new Delete().from(PersonalInfo.class).where("uid=?", uid).execute();
        }
        info.save();
    }

    /** Drops every kept profile. */
    public static void clear() {
        new Delete().from(PersonalInfo.class).execute();
    }

    private static long userId() {
        return AssistModule.INSTANCE.getUserState().getUserId();
    }
}
