package com.nd.android.lesson.base;

import java.util.ArrayList;
import java.util.List;

/** The chat lines of the current live room, in arrival order; cleared when the room closes. */
public class LocalChatManager {
    private static final LocalChatManager INSTANCE = new LocalChatManager();
    private final List<LocalChatMessage> messages = new ArrayList<>();

    public static LocalChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addMessage(LocalChatMessage message) {
        messages.add(message);
    }

    public synchronized List<LocalChatMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void clear() {
        messages.clear();
    }
}
