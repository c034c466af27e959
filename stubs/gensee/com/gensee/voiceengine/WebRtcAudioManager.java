// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.voiceengine;

public class WebRtcAudioManager {
    private static RecordPermissionListener recordPermissionListener;

    public interface RecordPermissionListener {
        void onNoRecordPermission();
    }

    public static void setRecordPermissionListener(RecordPermissionListener listener) {
        recordPermissionListener = listener;
    }
}
