package com.hy.up91.android.edu.view;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hy.up91.android.edu.model.AdEntry;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

/** The online product entry of the profile, set by the online parameter "online_entry" (a JSON AdEntry). */
public class OnlineEntryProvider {

    /** The entry, or null while the parameter is unset or unreadable. */
    public static AdEntry getEntry() {
        String value = OnlineParamUtils.getParamValueWithParamName("online_entry");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new Gson().fromJson(value, AdEntry.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
