package com.nd.hy.android.hermes.assist.push;

/** Listens to the push messages that PushMsgHandler hands on (it only keeps the listeners). */
public interface PushListener {
}
