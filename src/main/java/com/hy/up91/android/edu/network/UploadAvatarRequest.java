package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.PersonalInfoService;
import com.nd.hy.android.hermes.frame.action.Action;

/** Uploads the picked avatar image; the result is the new avatar's URL, or null. */
public class UploadAvatarRequest implements Action<String> {

    private final String path;

    public UploadAvatarRequest(String path) {
        this.path = path;
    }

    @Override
    public String execute() throws Exception {
        return PersonalInfoService.uploadAvatar(path);
    }
}
