package com.nd.android.lesson.live;

import androidx.fragment.app.FragmentActivity;

/** Enters the live class that is on in a course (through {@link LiveRoomLauncher}). */
public class LiveLauncher {

    /** Hears that entering ended (the live screen or the course opened) or failed. */
    public interface Callback {
        void onError(String msg);

        void onLiveFinished(String packageUrl);
    }

    public static void enterLive(FragmentActivity activity, int courseId, final Callback callback) {
        LiveRoomLauncher.enterLiveRoomById(activity, courseId, new LiveRoomLauncher.LiveStateListener() {
            @Override
            public void showError(String errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void hideLoading() {
                callback.onLiveFinished(null);
            }
        });
    }
}
