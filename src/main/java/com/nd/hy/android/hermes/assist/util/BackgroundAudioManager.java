package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.media.AudioManager;

/** Asks other apps' audio to pause while a screen plays sound, and lets them go on after. */
public class BackgroundAudioManager {

    private static final AudioManager.OnAudioFocusChangeListener LISTENER = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /** True when the focus was granted (mute) or given back (unmute). */
    public static boolean muteAudioFocus(Context context, boolean mute) {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        if (mute) {
            return am.requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return am.abandonAudioFocus(LISTENER) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
