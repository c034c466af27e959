// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.entity;

public class BroadCastMsg {
    private String content;

    public String getContent() { return content; }
}
