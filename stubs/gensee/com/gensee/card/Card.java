// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.card;

public class Card {
    private long id;
    private String subject;

    public long getId() { return id; }
    public String getSubject() { return subject; }
}
