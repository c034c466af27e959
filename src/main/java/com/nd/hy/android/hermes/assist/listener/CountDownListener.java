package com.nd.hy.android.hermes.assist.listener;

/** Hears a count-down: each tick with the time left ("HH:MM:SS"), then its end. */
public interface CountDownListener {

    void onTick(String time);

    void onFinish();
}
